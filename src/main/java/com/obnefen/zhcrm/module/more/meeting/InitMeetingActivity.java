/*
 * Builds and submits a multi-party call: the screen collects a host number and up to nine
 * participant numbers, then posts them to the meeting API. Participants come from the "selList"
 * extra read in onCreate, from numbers typed into the other-number field via addMember, and from
 * contacts returned by SelectContactsActivity under request code 20. Each path checks numbers with
 * PhoneNumber and drops ones already listed, except masked picker numbers, then appends to the
 * shared meetMembers list and calls memberAdapter.setMembers to redraw. The host defaults to the
 * user's mobile, can be replaced by a contact picked under request code 21, and is turned into a
 * CallRecord only when startMeet runs.
 */
package com.obnefen.zhcrm.module.more.meeting;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.obnefen.zhcrm.R;
import com.obnefen.zhcrm.annotation.InjectInstance;
import com.obnefen.zhcrm.annotation.InjectView;
import com.obnefen.zhcrm.app.JYActivity;
import com.obnefen.zhcrm.app.JYApplication;
import com.obnefen.zhcrm.bean.CallRecord;
import com.obnefen.zhcrm.bean.Contact;
import com.obnefen.zhcrm.bean.ContactBrief;
import com.obnefen.zhcrm.config.ApiConfig;
import com.obnefen.zhcrm.data.DBManager;
import com.obnefen.zhcrm.module.features.contact.SelectContactsActivity;
import com.obnefen.zhcrm.module.features.title.TitleFragment_Login;
import com.obnefen.zhcrm.module.more.systemconfig.dialsettings.ShowCallNumbersActivity;
import com.obnefen.zhcrm.net.core.NetUtils;
import com.obnefen.zhcrm.net.core.NetworkChecker;
import com.obnefen.zhcrm.utils.CommonUtils;
import com.obnefen.zhcrm.utils.prefs.UserPreferences;
import com.obnefen.zhcrm.utils.validation.PhoneNumber;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class InitMeetingActivity extends JYActivity {
	@InjectView(id = R.id.meetingTitle)
	private EditText meetingTitle;
	@InjectView(id = R.id.btn_addMember)
	ImageButton btn_addMember;
	@InjectView(id = R.id.meetingHost)
	EditText meetingHost;
	@InjectView(id = R.id.btn_selectedMember)
	ImageButton btn_selectedMember;
	/**
	 * Participant list, kept apart from the host; addMember refuses a tenth entry and the picker
	 * is offered only the remaining free slots.
	 */
	@InjectInstance
	ArrayList<CallRecord> meetMembers;
	@InjectView(id = R.id.meetingOther)
	private EditText meetingOther;
	@InjectView(id = R.id.lv_meetMember)
	private ListView lv_meetMember;
	@InjectView(id = R.id.tv_showNumber)
	private TextView tv_showNumber;
	private MemberAdapter memberAdapter;
	/**
	 * Set only by a picker result under request code 21; startMeet reuses it only while the host
	 * field still shows its number.
	 */
	CallRecord hostMember;
	/**
	 * True only while onActivityResult writes the picked host number into meetingHost, so changes
	 * made in code can be told apart from typing.
	 */
	boolean suppressHostWatch = false;

	/***
	 * 为其他号码输入框添加文本监听
	 */
	private void addMeetingOtherWatcher() {
		meetingOther.addTextChangedListener(new MeetingOtherWatcher(this));
	}

	/**
	 * 加载传入的多方通话参与人
	 */
	private void loadSelectedMembers() {
		@SuppressWarnings("unchecked")
		ArrayList<ContactBrief> selList = (ArrayList<ContactBrief>) getIntent()
				.getSerializableExtra("selList");
		// Without the extra, only the adapter is bound below, so the list still shows whatever
		// meetMembers already holds.
		if (selList != null) {// 判断是否存在存在多方通话列表
			boolean remind = false;
			for (ContactBrief cb : selList) {
                // Entries with an empty address are skipped silently and do not trigger the
                // reminder toast.
                if(!TextUtils.isEmpty(cb.getAddress())) {
                    if (!new PhoneNumber(cb.getAddress()).isParsed()) {
                        remind = true;
                        continue;
                    }
                    
                    // A repeat still sets remind, so the toast covers both bad-format and
                    // duplicate numbers.
                    boolean isNotContains = true;
                    for (CallRecord record : meetMembers) {
                        if (cb.getAddress().equals(record.getPhoneNumber())) {
                            isNotContains = false;
                            remind = true;
                            break;
                        }
                    }
                    if (isNotContains) {
                        Contact contact = DBManager.getInstance().findContactByPhone(cb.getAddress());
                        CallRecord temp = new CallRecord();
                        if (contact == null) {
                            temp.setDisplayNumber("陌生号码");
                            temp.setPhoneNumber(cb.getAddress());
                            temp.setSuffix("");
                            temp.setCallerId("未分组");
                            // The call time value travels later in the mobileMds field as
                            // "phone/callTime".
                            temp.setCallTime(cb.getNote());
                        } else {
                            temp.setDisplayNumber(contact.getName());
                            temp.setPhoneNumber(cb.getAddress());
                            temp.setCallerId(contact.getGroup());
                            temp.setSuffix(contact.getNickname());
                            // For a known contact, the call time is taken from the QQ field when
                            // the nickname contains "手机" and from the memo otherwise.
                            temp.setCallTime(contact.getNickname().contains("手机") ? contact.getQq() : contact.getMemo());
                        }
                        meetMembers.add(temp);
                    }
                }
			}
			if (remind) {
				CommonUtils.showToast(this, "已移除部分不符合号码格式或重复的号码");
			}
		}
		// The adapter is bound even when no extra was passed, which is why onCreate must create
		// memberAdapter before calling this method.
		memberAdapter.setMembers(meetMembers);
	}

	/**
	 * 添加陌生号码到多方号码列表
	 * 
	 */
	public void addMember(View v) {
		// The limit is checked before the number is validated, so a full list rejects any input.
		// For example, 9 members means any tenth entry is refused.
		if (meetMembers.size() >= 9) {// 判断多方通话人数(以上访客通话人数)
			CommonUtils.showToast(this, "对不起,参与人数已满!");
			return;
		}
		String phoneNumTemp = meetingOther.getText().toString().trim();
		if (new PhoneNumber(phoneNumTemp).isParsed()) {// 检测号码合法性
			// 检测号码是否存在
			boolean check = true;
			for (CallRecord record : meetMembers) {
				if (phoneNumTemp.equals(record.getPhoneNumber())) {
					check = false;
					break;
				}
			}

			if (check) {
				// 查询指定号码是否存在通讯录, 如果存在则设置联系人名称, 否则标注为陌生号码
				Contact contact = DBManager.getInstance().findContactByPhone(
						phoneNumTemp);
				CallRecord temp = new CallRecord();
				if (contact == null) {
					temp.setDisplayNumber("陌生号码");
					temp.setPhoneNumber(phoneNumTemp);
					temp.setSuffix("");
					temp.setCallerId("未分组");
				} else {
					temp.setDisplayNumber(contact.getName());
					temp.setPhoneNumber(phoneNumTemp);
					temp.setCallerId(contact.getGroup());
					temp.setSuffix(contact.getNickname());
				}
				meetMembers.add(temp);
				// The input is cleared only on success; on a duplicate or a bad format the typed
				// text stays for correction.
				meetingOther.setText("");
			} else {
				CommonUtils.showToast(this, "对不起,此号码已在参与人列表中!");
				return;
			}
		} else {
			CommonUtils.showToastResId(this, R.string.numberformat_error);
			return;
		}
		// 重新绘制适配器
		memberAdapter.setMembers(meetMembers);
	}

	/***
	 * 关闭当前页面
	 */
	public void back(View view) {
		finish();
		overridePendingTransition(R.anim.activity_in_animation,
				R.anim.activity_out_animation);
	}

	/***
	 * 回调函数
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// 20 is the request code used by selectContacts for participants, and 1 is the result code
		// expected from the picker.
		if (requestCode == 20 && resultCode == 1) {// 操作参与人列表
			@SuppressWarnings("unchecked")
			ArrayList<Contact> tempMembers = (ArrayList<Contact>) data
					.getSerializableExtra("selectContacts");
			boolean remind = false;
			for (Contact c : tempMembers) {
				CallRecord temp = CallRecord.fromCallInfo(c);
				if (new PhoneNumber(temp.getPhoneNumber()).isParsed()) {
					boolean check = true;
					// Numbers containing "****" bypass the duplicate search and are always added,
					// so the same masked number can appear more than once.
					if (!temp.getPhoneNumber().contains("****")) {
						for (CallRecord record : meetMembers) {
							if (temp.getPhoneNumber().equals(
									record.getPhoneNumber())) {
								check = false;
								break;
							}
						}
					}
					// Duplicates are dropped without setting remind, unlike in
					// loadSelectedMembers, so the toast here reports only format failures.
					if (check) {
						meetMembers.add(temp);
					}
				} else {
					remind = true;
					continue;
				}
			}
			if (remind) {
				CommonUtils.showToast(this, "已移除部分不符合号码格式的号码");
			}
			memberAdapter.setMembers(meetMembers);
		} else if (requestCode == 21 && resultCode == 1) {
			// 操作当前主持人
			@SuppressWarnings("unchecked")
			ArrayList<Contact> contacts = (ArrayList<Contact>) data
					.getSerializableExtra("selectContacts");
			if (contacts != null && contacts.size() != 0) {
				// The picker was opened with a maximum of one choice, so only the first contact is
				// used.
				Contact c = contacts.get(0);
				hostMember = CallRecord.fromCallInfo(c);
				if (new PhoneNumber(hostMember.getPhoneNumber()).isParsed()) {
					hostMember.setRecorded(true);

					// The flag is raised around setText because setText fires the text listeners
					// synchronously.
					suppressHostWatch = true;
					meetingHost.setText(hostMember.getPhoneNumber());
					suppressHostWatch = false;
				} else {
					// Clearing hostMember makes startMeet build the presenter from whatever the
					// field contains.
					hostMember = null;
					CommonUtils.showToastResId(this, R.string.numberformat_error);
				}
			}
		}
	}

	/**
	 * 创建初始多方通话窗口
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_initmeeting);

		TitleFragment_Login loginTitle = (TitleFragment_Login) getSupportFragmentManager()
				.findFragmentById(R.id.title_fragment);
		loginTitle.setTitle("多方通话");
		loginTitle.setCommitClickListener(new OpenRecordListener(this));
		loginTitle.setCommitText("记录");
		addMeetingOtherWatcher();
		// 初始化当前主持人
		meetingHost.setText(JYApplication.getInstance().userInfo.getMobile());
		meetingHost.addTextChangedListener(new MeetingHostWatcher(this));

		// 初始化参与人列表
		memberAdapter = new MemberAdapter();
		lv_meetMember.setAdapter(memberAdapter);
		loadSelectedMembers();

	}

	/**
	 * 加载到前台, 重设号码
	 */
	@Override
	protected void onResume() {
		// Re-read on every resume so a number changed in ShowCallNumbersActivity appears on
		// return.
		String showNumber = getJYApplication().userInfo.getCallNumber();
		if (TextUtils.isEmpty(showNumber)) {
			tv_showNumber.setText(R.string.v5_expense_phone_number_default);
		} else {
			tv_showNumber.setText(showNumber);
		}
		super.onResume();
	}

	/**
	 * 操作主持人和增加参与人
	 */
	public void selectContacts(View v) {
		// If the clicked view matches neither case, the picker is still started with request code
		// -1 and a limit of 0, and onActivityResult ignores its result.
		int rc = -1;
		int maxChoiceCount = 0;
		switch (v.getId()) {
		case R.id.btn_add:
			maxChoiceCount = 1;
			rc = 21;
			break;
		case R.id.btn_selectedMember:
			// Only the free slots are offered. For example, with 6 members the picker allows 3
			// more choices.
			maxChoiceCount = 9 - meetMembers.size();// 提交最大限定人数
			rc = 20;
			break;
		default:
			break;
		}
		Intent i = new Intent(InitMeetingActivity.this,
				SelectContactsActivity.class);
		i.putExtra("showType", 109);
		i.putExtra("maxChoiceCount", maxChoiceCount);
		startActivityForResult(i, rc);
		overridePendingTransition(R.anim.activity_in_animation,
				R.anim.activity_out_animation);
	}

	/***
	 * 去电显示号码页设置
	 */
	public void showSetActivity(View view) {
		Intent intent = new Intent(this, ShowCallNumbersActivity.class);
		intent.putExtra("fromDialActivity", true);
		startActivity(intent);
	}

	/**
	 * 多方通话开始, 通过request post方式请求创建多方通话窗口
	 */
	public void startMeet(View view) {
		if (!NetworkChecker.isNetworkAvailable(this)){ 
			return;
		}

		// The tip dialog replaces the whole send path. In that case nothing below runs until one
		// of the dialog's listeners acts.
		if (!UserPreferences.isCalledOnce()
				&& JYApplication.getInstance().userInfo.shouldShowDialTip()) {
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle("温馨提示:");
			builder.setMessage("如需设置去电显示号码和来电接听号码,请进入系统设置界面进行设置.");
			builder.setPositiveButton("系统设置", new OpenSettingsListener(this));
			builder.setNegativeButton("继续拨打", new StartMeetListener(this));
			builder.show();
		} else {

		String title = meetingTitle.getText().toString().trim();// 获取标题
		// 选取主持人
		String hostNbr = meetingHost.getText().toString().trim();

		if (new PhoneNumber(hostNbr).isParsed()) {
			CallRecord presenter = null;
			// A host field edited after picking no longer matches hostMember, so a fresh record is
			// looked up from contacts by the typed number.
			if (hostMember == null || !hostNbr.equals(hostMember.getPhoneNumber())) {
				presenter = new CallRecord();
				Contact contact = DBManager.getInstance().findContactByPhone(hostNbr);
				if (contact == null) {
					presenter.setDisplayNumber("陌生号码");
					presenter.setPhoneNumber(hostNbr);
					presenter.setSuffix("");
					presenter.setCallerId("未分组");
				} else {
					presenter.setDisplayNumber(contact.getName());
					presenter.setPhoneNumber(hostNbr);
					presenter.setSuffix(contact.getNickname());
					presenter.setSuffix(contact.getNickname());
				}
			} else {
				presenter = hostMember;
			}
			
			presenter.setRecorded(true);

			// This check comes after the host is resolved and marked recorded, but before anything
			// is sent.
			if (meetMembers == null || meetMembers.size() == 0) {
				CommonUtils.showToast(this, "请先添加多方通话参与人!");
				return;
			}
			boolean check2 = true;
			String containsNumber = null;
			// The host may not also be a participant; the first clash aborts the send and names
			// the number in the toast.
			for (CallRecord record : meetMembers) {
				if (presenter.getPhoneNumber().equals(record.getPhoneNumber())) {
					check2 = false;
					containsNumber = presenter.getPhoneNumber();
					break;
				}
			}

			if (!check2) {
				CommonUtils.showToast(this, "此号码重复添加 : " + containsNumber);
				return;
			}
			StringBuilder mobile = new StringBuilder();
			StringBuilder mobileMds = new StringBuilder();
			for (int i = 0; i < meetMembers.size(); i++) {
				CallRecord callRecord = meetMembers.get(i);
				// Each entry is prefixed with a comma, and the leading comma is removed below. For
				// example, two members give ",a/p1,b/p2", which becomes "a/p1,b/p2".
				mobile.append("," + callRecord.getNumberOrEmpty() + "/"
						+ callRecord.getPhoneNumber());
				mobileMds.append("," + callRecord.getPhoneNumber() + "/"
						+ callRecord.getCallTime());
			}
			// The list is known to be non-empty here, so this guard always strips exactly one
			// leading comma.
			if (!TextUtils.isEmpty(mobile.toString())) {
				mobile.deleteCharAt(0);
			}
			if (!TextUtils.isEmpty(mobileMds.toString())) {
				mobileMds.deleteCharAt(0);
			}

			// 发送访客通话请求
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("title", title));
			params.add(new BasicNameValuePair("presenterNbr", presenter.getPhoneNumber()));
			params.add(new BasicNameValuePair("presenterName", presenter.getNumberOrEmpty()));
			params.add(new BasicNameValuePair("presenterMd", presenter.getCallTime()));
			params.add(new BasicNameValuePair("mobile", mobile.toString()));
			params.add(new BasicNameValuePair("mobileMds", mobileMds.toString()));
			params.add(new BasicNameValuePair("displayPhone", getJYApplication().userInfo.getCallNumber()));
			// The title and presenter are handed to the callback so the result can be handled
			// without rereading the form.
			NetUtils.postAsync(ApiConfig.START_MEETING_URL, params,
					new MeetingStartCallback(this, title, presenter));
		} else {
			CommonUtils.showToastResId(this, R.string.hostnumberformat_error);
		}
		}	
	}

	/**
	 * 多方通话列表Adapter
	 */
	class MemberAdapter extends BaseAdapter {
		ArrayList<CallRecord> members = new ArrayList<CallRecord>();

		public void setMembers(ArrayList<CallRecord> members) {
			// The adapter keeps the same list object as meetMembers, so the notify call is what
			// makes additions appear.
			this.members = members;
			notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			return members.size();
		}

		@Override
		public Object getItem(int position) {
			return members.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Row ids are plain positions, so ids shift when a member is removed.
			return position;
		}

		class MemberViewHolder {
			private TextView nameView;
			private TextView phoneView;
			private ImageButton deleteButton;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			MemberViewHolder mvh;
			// Recycled rows reuse the holder stored in the tag, which avoids repeated findViewById
			// calls.
			if (convertView == null) {
				convertView = getLayoutInflater().inflate(
						R.layout.meet_member_item, null);

				mvh = new MemberViewHolder();
				mvh.nameView = (TextView) convertView
						.findViewById(R.id.tv_memberName);
				mvh.phoneView = (TextView) convertView
						.findViewById(R.id.tv_memberPhone);
				mvh.deleteButton = (ImageButton) convertView
						.findViewById(R.id.btn_delMember);
				convertView.setTag(mvh);
			} else {
				mvh = (MemberViewHolder) convertView.getTag();
			}

			CallRecord r = members.get(position);
			mvh.nameView.setText(r.getDisplayNumber());
			mvh.phoneView.setText(r.getPhoneNumber());
			// A new listener is attached on each bind because a recycled row can now show a
			// different position.
			mvh.deleteButton.setOnClickListener(new MemberRemoveListener(this,position));

			return convertView;
		}

	}
}
