/*
 * Binds a list of Contact objects to address-book rows, with an optional check mode and
 * highlighting of matched text. getView picks one phone field for each contact. When the contact
 * has a remark, getView colours where that remark matches, using buildHighlight. It also attaches
 * a fresh ItemClickListener to the row buttons. The chosen field is stored back on the contact as
 * a pageSize code from 10 to 16. ItemClickListener reads that code on click to decide which number
 * to text or dial.
 */
package com.obnefen.zhcrm.module.features.contact.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obnefen.zhcrm.R;
import com.obnefen.zhcrm.bean.Contact;
import com.obnefen.zhcrm.module.features.contact.ContactsDetailsActivity;
import com.obnefen.zhcrm.module.more.phone.SendMessageActivity;
import com.obnefen.zhcrm.utils.CallUtils;
import com.obnefen.zhcrm.utils.date.DateUtils;
import com.obnefen.zhcrm.utils.validation.PhoneNumber;

import java.util.ArrayList;
import java.util.List;

public class ContactListAdapter extends BaseAdapter implements
		SelectedContacts {
	private Context context;
	private List<Contact> contacts = new ArrayList<Contact>();
	/**
	 * When true, each row shows its check image with the contact's selected state. The secondary
	 * line then follows the department or the stored pageSize instead of the fallback chain.
	 */
	private boolean checkable = false;
	/**
	 * Read only in check mode; true shows the department where a phone number would go.
	 */
	private boolean showSecondaryField;

	/**
	 * Indexes 2 to 9 hold regex character classes of the letters on that keypad digit; for
	 * example, index 7 is [pqrs]. Indexes 0 and 1 carry no letters.
	 */
	public static String[] keypadLetters = { "", "", "[abc]", "[def]",
			"[ghi]", "[jkl]", "[mno]", "[pqrs]", "[tuv]", "[wxyz]" };

	/**
	 * A null list keeps the empty ArrayList, so getCount returns 0.
	 */
	public ContactListAdapter(Context context, List<Contact> contacts) {
		this.context = context;

		if (contacts != null)
			this.contacts = contacts;

	}

	/**
	 * isDepart is stored as showSecondaryField.
	 */
	public ContactListAdapter(Context context, List<Contact> contacts,
			boolean checkable, boolean isDepart) {
		this.context = context;

		if (contacts != null)
			this.contacts = contacts;

		this.checkable = checkable;
		this.showSecondaryField = isDepart;
	}

	/**
	 * Returns sourceString with the range found by DateUtils.matchStart and matchEnd for remark
	 * coloured R.color.blue. Types 0, 1, 2 and 4 compute that range the same way, and any other
	 * type leaves start and end at 0. Exceptions thrown here are caught by getView, which falls
	 * back to plain text.
	 */
	public SpannableStringBuilder buildHighlight(Context context,
			String sourceString, String sourcePinyin, String remark, int type) {

		int start = 0;
		int end = 0;
		switch (type) {
		case 0:
			start = DateUtils.matchStart(sourceString, remark);
			end = DateUtils.matchEnd(sourceString, remark);
			break;

		case 1:
		case 2:
		case 4:
			start = DateUtils.matchStart(sourceString, remark);
			end = DateUtils.matchEnd(sourceString, remark);
			break;

		}

		SpannableStringBuilder spanBuilder = new SpannableStringBuilder(
				sourceString);

		// 设置高亮颜色
		spanBuilder.setSpan(new ForegroundColorSpan(context.getResources()
				.getColor(R.color.blue)), start, end,
				Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

		return spanBuilder;

	}

	public Contact getContact(int position) {
		return contacts.get(position);
	}

	public List<Contact> getContacts() {
		return contacts;
	}

	/**
	 * A null list is ignored, so the current list stays and no refresh happens.
	 */
	@Override
	public void setMembers(List<Contact> contacts) {
		if (contacts != null) {
			this.contacts = contacts;
			notifyDataSetChanged();
		}
	}

	@Override
	public List<Contact> getMembers() {
		return this.contacts;
	}

	/**
	 * Replaces the whole backing list with the selection and redraws.
	 */
	@Override
	public void setSelection(List<Contact> selection) {
		this.contacts = selection;
		this.notifyDataSetChanged();

	}

	// 全选/反选
	public void check(boolean isAllChecked) {
		// Writes the state onto each Contact object itself, so it survives rebinding.
		// notifyDataSetChanged then redraws the check images.
		for (Contact contact : contacts) {
			contact.setSelected(isAllChecked);
		}
		this.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return contacts.size();
	}

	@Override
	public Object getItem(int position) {
		return contacts.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids change when the list changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		Contact contact = contacts.get(position);

		ViewHolder holder = null;

		// Only a new row inflates and caches its child views in a ViewHolder tag. A recycled row
		// reuses that tag and keeps the previous contact's content until it is overwritten below.
		if (convertView == null) {
			// Inflating with a null parent means the root's layout params from XML are not
			// applied.
			convertView = LayoutInflater.from(context).inflate(
							R.layout.v2_addressbook_lv_item, null);

			holder = new ViewHolder();
			holder.letterName = (TextView) convertView
					.findViewById(R.id.tv_letter_name);
			holder.iconText = (TextView) convertView.findViewById(R.id.tv_icon);
			holder.companyText = (TextView) convertView
					.findViewById(R.id.tv_company);
			holder.nameText = (TextView) convertView.findViewById(R.id.tv_name);
			holder.mobileText = (TextView) convertView
					.findViewById(R.id.tv_mobile);
			holder.checkImage = (ImageView) convertView
					.findViewById(R.id.btn_check);
			holder.operateLayout = (LinearLayout) convertView
					.findViewById(R.id.layout_operate);
			holder.phoneButton = (ImageButton) convertView
					.findViewById(R.id.imv_phone);
			holder.smsButton = (ImageButton) convertView
					.findViewById(R.id.imv_sms);
			holder.voteButton = (ImageButton) convertView
					.findViewById(R.id.imv_vote);
			holder.voiceButton = (ImageButton) convertView
					.findViewById(R.id.imv_voice);
			holder.detailButton = (ImageButton) convertView
					.findViewById(R.id.imv_detail);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// A new listener on each bind ties the buttons to this position's contact. A listener left
		// over from a recycled row would act on the old contact.
		ItemClickListener itemClickListener = new ItemClickListener();
		itemClickListener.setContact(contact);

		holder.phoneButton.setOnClickListener(itemClickListener);
		holder.smsButton.setOnClickListener(itemClickListener);
		holder.voiceButton.setOnClickListener(itemClickListener);
		holder.voteButton.setOnClickListener(itemClickListener);
		holder.detailButton.setOnClickListener(itemClickListener);

		// 设置不同的查看详情按钮显示
		if (contact.getSyncState() == -1)
			holder.detailButton.setVisibility(View.GONE);
		else
			holder.detailButton.setVisibility(View.VISIBLE);

		String initial = contact.getInitials();
		// The initial header shows on the first row and wherever the initial differs from the
		// previous row's. With contacts ordered by initials, this gives one header per letter.
		if (position == 0) {
			holder.letterName.setVisibility(View.VISIBLE);
			holder.letterName.setText(initial);
		} else {
			String preInitial = contacts.get(position - 1).getInitials();
			if (initial.equals(preInitial)) {
				holder.letterName.setVisibility(View.GONE);
			} else {
				holder.letterName.setVisibility(View.VISIBLE);
				holder.letterName.setText(initial);
			}
		}

		// These two are reset on every bind because a recycled row may still show values set
		// earlier.
		holder.operateLayout.setVisibility(View.GONE);
		holder.companyText.setText("");

		// With a remark, the row colours where that remark matches instead of running the fallback
		// chain below.
		if (!TextUtils.isEmpty(contact.getRemark())) {
			// The value from getServerVersion picks the target: 0 colours the phone number, and 1,
			// 2 and 4 colour the name. Other values set neither text.
			int from = contact.getServerVersion();
			try {
				String mobile = "";
				// pageSize picks the number field: 10 mobile, 11 backup 1, 12 home mobile, 13
				// work, 14 backup 2, 15 home phone and 16 fax. Any other value uses mobile.
				switch (contact.getPageSize()) {
				case 10:
				default:
					mobile = contact.getMobile();

					break;
				case 11:
					mobile = contact.getBackupPhone1();
					break;
				case 12:
					mobile = contact.getHomeMobile();
					break;
				case 13:
					mobile = contact.getWorkPhone();
					break;
				case 14:
					mobile = contact.getBackupPhone2();
					break;
				case 15:
					mobile = contact.getHomePhone();
					break;
				case 16:
					mobile = contact.getFax();
					break;
				}

				
				switch (from) {
				case 0: // 备注
					SpannableStringBuilder sb = buildHighlight(
							context, mobile, mobile, contact.getRemark(), from);

					holder.mobileText.setText(sb);
					holder.nameText.setText(contact.getName());
					break;
				case 1: // 名字
					SpannableStringBuilder spName = buildHighlight(
							context, contact.getName(), contact.getPinyin(),
							contact.getRemark(), from);

					holder.nameText.setText(spName);
					holder.mobileText.setText(mobile);
					break;
				case 2: // 拼音
					SpannableStringBuilder spBuilderPin = buildHighlight(
							context, contact.getName(), contact.getPinyin(),
							contact.getRemark(), from);

					holder.nameText.setText(spBuilderPin);
					holder.mobileText.setText(mobile);
					break;
					
				case 4:{
					SpannableStringBuilder spBuilder = buildHighlight(
							context, contact.getName(), contact.getPinyin(),
							contact.getRemark(), from);

					holder.nameText.setText(spBuilder);
					holder.mobileText.setText(mobile);
				}break;
				}
			} catch (Exception e) {

				// Any failure while highlighting falls back to the plain name and the mobile
				// field.
				holder.nameText.setText(contact.getName());
				holder.mobileText.setText(contact.getMobile());
			}
		} else {

			holder.nameText.setText(contact.getName());

			// In check mode the stored pageSize is used as it is, not recomputed. Codes outside 10
			// to 16 leave the text untouched.
			if (checkable) {
				if (showSecondaryField) {
					holder.mobileText.setText(contact.getDepartment());
				} else {
					switch (contact.getPageSize()) {
					case 10:
						holder.mobileText.setText(contact.getMobile());
						break;
					case 11:
						holder.mobileText.setText(contact.getBackupPhone1());
						break;
					case 12:
						holder.mobileText.setText(contact.getHomeMobile());
						break;
					case 13:
						holder.mobileText.setText(contact.getWorkPhone());
						break;
					case 14:
						holder.mobileText.setText(contact.getBackupPhone2());
						break;
					case 15:
						holder.mobileText.setText(contact.getHomePhone());
						break;
					case 16:
						holder.mobileText.setText(contact.getFax());
						break;
					default:
						break;
					}
				}
			} else {
				// Outside check mode, the first non-empty number in the order mobile, backup 1,
				// home mobile, work, backup 2, home phone is shown, and its code is written to
				// pageSize. Example: an empty mobile and a backup 1 of "123" set pageSize 11 and
				// show 123.
				if (TextUtils.isEmpty(contact.getMobile())) {
					if (TextUtils.isEmpty(contact.getBackupPhone1())) {
						if (TextUtils.isEmpty(contact.getHomeMobile())) {
							if (TextUtils.isEmpty(contact.getWorkPhone())) {
								if (TextUtils.isEmpty(contact
										.getBackupPhone2())) {
									if (TextUtils.isEmpty(contact
											.getHomePhone())) {
										// With all six empty, pageSize keeps its previous value.
										holder.mobileText.setText("");
									} else {
										contact.setPageSize(15);
										holder.mobileText.setText(contact
												.getHomePhone());
									}
								} else {
									contact.setPageSize(14);
									holder.mobileText.setText(contact
											.getBackupPhone2());
								}
							} else {
								contact.setPageSize(13);
								holder.mobileText.setText(contact
										.getWorkPhone());
							}
						} else {
							contact.setPageSize(12);
							holder.mobileText
									.setText(contact.getHomeMobile());
						}
					} else {
						contact.setPageSize(11);
						holder.mobileText.setText(contact.getBackupPhone1());
					}

				} else {
					contact.setPageSize(10);
					holder.mobileText.setText(contact.getMobile());
				}
				
				//fax既不属于家电也不属于公电，对于fax单独处理
				if (contact.getPageSize() == 16) {
					// The chain above only writes 10 to 15, so a pageSize of 16 survives only when
					// all six numbers are empty; the fax is then shown.
					holder.mobileText.setText(contact.getFax());
				}

			}
		}

		String short_name = contact.getName();
		// An empty name leaves the avatar text blank. Otherwise "abc" shows "c".
		if (TextUtils.isEmpty(short_name))
			holder.iconText.setText("");
		else {
			// 只取最后一个字，头像显示不下
			holder.iconText
					.setText(short_name.substring(short_name.length() - 1));
		}

		// Outside check mode, the check image's visibility is not changed here.
		if (checkable) {
			if (contact.isSelected()) {
				holder.checkImage.setBackgroundResource(R.drawable.cb_checked);
			} else {
				holder.checkImage
						.setBackgroundResource(R.drawable.cb_unchecked_disable);
			}

			holder.checkImage.setVisibility(View.VISIBLE);
		}
		return convertView;
	}

	/**
	 * Child-view cache stored as the row's tag, so recycled rows skip findViewById.
	 */
	class ViewHolder {
		TextView letterName;
		TextView iconText;
		TextView nameText; // 联系人name
		TextView mobileText; // 联系人手机号
		TextView companyText; // 所在单位
		ImageView checkImage;
		LinearLayout operateLayout; // 菜单
		ImageButton phoneButton; // 电话
		ImageButton smsButton; // 短信
		ImageButton voteButton;
		ImageButton voiceButton; // 语音电话
		ImageButton detailButton; // 详情
	}

	/**
	 * One instance exists per bound row. setContact must run before a click, because onClick reads
	 * contact directly.
	 */
	public class ItemClickListener implements View.OnClickListener {

		Contact contact = null;
		/**
		 * Resolved again on each click from the contact's pageSize.
		 */
		String number;

		public ItemClickListener() {

		}

		public void setContact(Contact contact) {
			this.contact = contact;
		}

		@Override
		public void onClick(View v) {

			Intent intent = null;

			// Codes 11 to 15 pick their own field; 10, 16 and any other code use mobile.
			switch (contact.getPageSize()) {
			case 10:
			default:
				number = contact.getMobile();
				break;	
			case 11:
				number = contact.getBackupPhone1();
				break;
			case 12:
				number = contact.getHomeMobile();
				break;
			case 13:
				number = contact.getWorkPhone();
				break;
			case 14:
				number = contact.getBackupPhone2();
				break;
			case 15:
				number = contact.getHomePhone();
				break;
			}

			List<Contact> contacts = new ArrayList<Contact>();
			contacts.add(contact);

			PhoneNumber phoneNumber = new PhoneNumber(number);

			new Intent(context, SendMessageActivity.class);

			// Only the SMS, phone and detail buttons act here.
			switch (v.getId()) {
			case R.id.imv_sms:

				// 使用第三方短信息
				intent = new Intent(Intent.ACTION_SENDTO);
				// SENDTO with an smsto: URI hands the number to the device's messaging app. The
				// intent is started after the switch.
				intent.setData(Uri.parse("smsto:" + number));

				break;
			case R.id.imv_phone:
				CallUtils.dial(context, null, number);

				break;
			case R.id.imv_detail:
				Intent intentPhone = new Intent(context,
						ContactsDetailsActivity.class);
				// The whole Contact goes along as an extra, so Contact must be Serializable or
				// Parcelable for this putExtra to compile.
				intentPhone.putExtra("contact", contact);
				context.startActivity(intentPhone);
				break;
			}

			// Only the SMS branch leaves an intent here. The phone and detail branches start their
			// own work.
			if (intent != null) {
				context.startActivity(intent);
				
			}
		}	
	}
}
