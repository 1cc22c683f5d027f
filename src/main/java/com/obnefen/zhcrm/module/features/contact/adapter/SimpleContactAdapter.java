/*
 * Binds Contact objects to address-book rows with an avatar, initial header, title line, chat and
 * call buttons, and highlighting of matched text. Each getView call attaches new ChatClickListener
 * and CallClickListener instances, which use this adapter's context to start the chat screen or
 * show the call dialog. The number shown comes from the contact's pageSize code. Without a remark,
 * getView picks the first non-empty number and writes its code back to the contact. The user read
 * once in the constructor gets no chat or call buttons on their own row.
 */
package com.obnefen.zhcrm.module.features.contact.adapter;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.obnefen.zhcrm.R;
import com.obnefen.zhcrm.app.ViewHolder;
import com.obnefen.zhcrm.bean.Contact;
import com.obnefen.zhcrm.bean.UserInfo;
import com.obnefen.zhcrm.utils.image.FileUtils;
import com.obnefen.zhcrm.utils.image.ImageCacheHelper;
import com.obnefen.zhcrm.utils.date.DateUtils;
import com.obnefen.zhcrm.utils.prefs.UserPreferences;

import java.util.ArrayList;
import java.util.List;

/**
 * 联系人列表
 */
public class SimpleContactAdapter extends BaseAdapter implements SelectedContacts {
	/**
	 * Package-visible because the click listeners start screens and dialogs from it.
	 * CallClickListener needs it to be a FragmentActivity.
	 */
	Context context;
	private List<Contact> contacts = new ArrayList<>();
	private UserInfo currentUser;

	public SimpleContactAdapter(Context context, List<Contact> contacts) {
		this.context = context;
		// Read once here and not refreshed later by this adapter.
		currentUser = UserPreferences.getUserInfo();
		if (contacts != null) {
			this.contacts = contacts;
		}

	}

	/**
	 * Colours blue the range that DateUtils.matchStart and matchEnd find for remark in
	 * sourceString. Types 0, 1, 2 and 4 compute it alike, and other types leave start and end at
	 * 0.
	 */
	public SpannableStringBuilder buildHighlight(Context context, String sourceString, String sourcePinyin, String remark, int type) {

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


	/**
	 * A null list is ignored.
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
	 * Like setMembers, a non-null selection replaces the list and redraws; null is ignored.
	 */
	@Override
	public void setSelection(List<Contact> selection) {
		if (selection != null) {
			this.contacts = selection;
			notifyDataSetChanged();
		}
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
		return position;
	}

	/**
	 * 获取View
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		// Only new rows inflate. A recycled row keeps its old content until each field is
		// overwritten below.
		if (null == convertView) {
			convertView = LayoutInflater.from(context).inflate(R.layout.v4_addressbook_item_layout, null);
		}
		//首字母
		TextView tvLetter = ViewHolder.getView(convertView, R.id.tv_letter_name);
		//图标
		ImageView ivIcon = ViewHolder.getView(convertView, R.id.iv_icon);
		//姓名
		TextView tvName = ViewHolder.getView(convertView, R.id.tv_name);
		//绑定的手机号
		TextView tvbindPhoneNumber = ViewHolder.getView(convertView, R.id.tv_mobile);
		//公司
		TextView tvCompanyName = ViewHolder.getView(convertView, R.id.tv_company);
		//聊天按钮
		TextView tvChat = ViewHolder.getView(convertView, R.id.ib_to_chat);
		//线
		ViewHolder.getView(convertView, R.id.line_address_book);
		//打电话
		TextView tvCall = ViewHolder.getView(convertView, R.id.ib_to_calling);

		Contact contact = contacts.get(position);

		// Alias "20000" gets a fixed drawable with corner radius 10. Every other alias loads its
		// avatar through ImageCacheHelper.
		if ("20000".equals(contact.getAlias())) {
			ivIcon.setImageBitmap(FileUtils.toRoundCorner(FileUtils.getBitmapFromResource(context, R.drawable.icon_announcement), 10.0F));
		} else {
			ImageCacheHelper.display(contact.getAlias(), ivIcon);
		}

		// The header letter shows on the first row and wherever the initial changes from the
		// previous row. Contacts must be ordered by initials to get one header per letter.
		if (position == 0) {
			tvLetter.setVisibility(View.VISIBLE);
			tvLetter.setText(contact.getInitials());
		} else {
			String preInitial = contacts.get(position - 1).getInitials();
			if (contact.getInitials().equals(preInitial)) {
				tvLetter.setVisibility(View.GONE);
			} else {
				tvLetter.setVisibility(View.VISIBLE);
				tvLetter.setText(contact.getInitials());
			}
		}

		// The current user's own row hides chat and call. The else branch shows them again because
		// a recycled row may have them hidden.
		if (contact.getAlias().equals(currentUser.getUserId())){
			tvChat.setVisibility(View.GONE);
			tvCall.setVisibility(View.GONE);
		}else{
			tvChat.setVisibility(View.VISIBLE);
			tvCall.setVisibility(View.VISIBLE);
		}

		//单位
		tvCompanyName.setText(contact.getDisplayTitle());

		//聊天监听
		tvChat.setOnClickListener(new ChatClickListener(this, contact));
		//打电话
		tvCall.setOnClickListener(new CallClickListener(this, contact));

		// A non-empty remark is the text to highlight. The value from getServerVersion picks the
		// target: 0 the number, and 1, 2 and 4 the name.
		if (!TextUtils.isEmpty(contact.getRemark())) {
			int from = contact.getServerVersion();
			try {
				String mobile = "";
				// pageSize picks the number field, from 10 for mobile to 16 for fax. Unknown codes
				// use mobile.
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

						tvbindPhoneNumber.setText(sb);
						tvName.setText(contact.getName());
						break;
					case 1: // 名字
						SpannableStringBuilder spName = buildHighlight(
								context, contact.getName(), contact.getPinyin(),
								contact.getRemark(), from);

						tvName.setText(spName);
						tvbindPhoneNumber.setText(mobile);
						break;
					case 2: // 拼音
						SpannableStringBuilder spBuilderPin = buildHighlight(
								context, contact.getName(), contact.getPinyin(),
								contact.getRemark(), from);

						tvName.setText(spBuilderPin);
						tvbindPhoneNumber.setText(mobile);
						break;

					case 4:{
						SpannableStringBuilder spBuilder = buildHighlight(
								context, contact.getName(), contact.getPinyin(),
								contact.getRemark(), from);

						tvName.setText(spBuilder);
						tvbindPhoneNumber.setText(mobile);
					}break;
				}
			} catch (Exception e) {

				// Any exception while highlighting falls back to the plain name and the mobile
				// field.
				tvName.setText(contact.getName());
				tvbindPhoneNumber.setText(contact.getMobile());
			}
		} else {

			tvName.setText(contact.getName());

			// Without a remark, the first non-empty number in the order mobile, backup 1, home
			// mobile, work, backup 2, home phone is shown. Its code is stored as pageSize, which
			// the remark branch reads on later binds. Example: only a work phone gives pageSize
			// 13.
			if (TextUtils.isEmpty(contact.getMobile())) {
				if (TextUtils.isEmpty(contact.getBackupPhone1())) {
					if (TextUtils.isEmpty(contact.getHomeMobile())) {
						if (TextUtils.isEmpty(contact.getWorkPhone())) {
							if (TextUtils.isEmpty(contact
									.getBackupPhone2())) {
								if (TextUtils.isEmpty(contact
										.getHomePhone())) {
									// With all six empty, pageSize is left unchanged.
									tvbindPhoneNumber.setText("");
								} else {
									contact.setPageSize(15);
									tvbindPhoneNumber.setText(contact
											.getHomePhone());
								}
							} else {
								contact.setPageSize(14);
								tvbindPhoneNumber.setText(contact
										.getBackupPhone2());
							}
						} else {
							contact.setPageSize(13);
							tvbindPhoneNumber.setText(contact
									.getWorkPhone());
						}
					} else {
						contact.setPageSize(12);
						tvbindPhoneNumber
								.setText(contact.getHomeMobile());
					}
				} else {
					contact.setPageSize(11);
					tvbindPhoneNumber.setText(contact.getBackupPhone1());
				}

			} else {
				contact.setPageSize(10);
				tvbindPhoneNumber.setText(contact.getMobile());
			}

			//fax既不属于家电也不属于公电，对于fax单独处理
			if (contact.getPageSize() == 16) {
				// Reached only when all six numbers are empty, because the chain writes only 10 to
				// 15. A kept code of 16 then shows the fax.
				tvbindPhoneNumber.setText(contact.getFax());
			}

			//公告处理
			if ("20000".equals(contact.getAlias())){
				// Runs last, so it overrides whatever number the chain chose.
				tvbindPhoneNumber.setText(contact.getAlias());
			}
		}

		return convertView;
	}

}
