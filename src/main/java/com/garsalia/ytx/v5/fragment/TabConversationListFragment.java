package com.garsalia.ytx.v5.fragment;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.garsalia.chat.message.GroupMessage;
import com.garsalia.frame.JYApplication;
import com.garsalia.frame.JYFragment;
import com.garsalia.frame.annotation.InjectView;
import com.garsalia.service.account.AccountManager;
import com.garsalia.ytx.adapter.ConversationAdapter;
import com.garsalia.ytx.bean.Contact;
import com.garsalia.ytx.bean.Conversation;
import com.garsalia.ytx.fragment.TitleFragment_Login;
import com.garsalia.ytx.manager.ContactManager;
import com.garsalia.ytx.util.UserSession;
import com.garsalia.ytx.v4.MsgListActivity;
import com.garsalia.ytx.view.LoadingDialog;
import com.obnefen.zhcrm.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Tab：消息
 */
public class TabConversationListFragment extends JYFragment {
	/**
	 * The adapter is built on this same list instance, so the list must not be reassigned
	 * elsewhere.
	 */
	List<Conversation> conversations = new ArrayList<Conversation>();
	@InjectView(id = R.id.lv_conversation)
	ListView lv_conversation;
	ConversationAdapter adapter;

	String[] menuItems = { "发起群聊", "已有群组" };
	PopupWindow popupWindow;
	private ArrayList<Contact> selectedContacts;
	LoadingDialog loadingDialog;
	
	private BroadcastReceiver receiver = new ConversationReceiver(this);

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflateLayout(R.layout.v5_tab_fm_conversation_layout);
		TitleFragment_Login titleFragment = (TitleFragment_Login) getActivity().getSupportFragmentManager().findFragmentById(R.id.title_fragment);
		titleFragment.setTitle("消息");
		titleFragment.hideBackButton();
		titleFragment.setRightButton(R.drawable.btn_add_selector, new AddGroupClickListener(this));
		
		adapter = new ConversationAdapter(getActivity(), conversations);
		lv_conversation.setAdapter(adapter);
		lv_conversation.setOnItemClickListener(itemClickListener );
		lv_conversation.setOnItemLongClickListener(new ConversationLongClickListener(this));
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.obnefen.zhcrm.contactsChange");
		filter.addAction("com.obnefen.zhcrm.syncmsg_result");
		filter.addAction("com.obnefen.zhcrm.sync_notice_msg_result");
		filter.addAction("com.obnefen.zhcrm.sendmsg_result");
		filter.addAction("com.obnefen.zhcrm.refresh_conversationlist");
		filter.addAction("com.obnefen.zhcrm.create_group_talk");
		filter.addAction("com.obnefen.zhcrm.update_group_name");
		// Registered on every view creation and unregistered only in onDestroy. The receiver must
		// outlive the view until the fragment is destroyed.
		getActivity().registerReceiver(receiver, filter);
		loadConversations();
		return view;
	}
	
	private AdapterView.OnItemClickListener itemClickListener = new ConversationItemClickListener(this);

	Handler handler = new ConversationHandler(this);;

	public final void loadConversations() {
		// Loading runs on a new background thread each call, so overlapping calls can run
		// concurrently.
		new Thread(new LoadConversationTask(this)).start();
	}

	@Override
	public void onDestroy() {
		getActivity().unregisterReceiver(receiver);
		super.onDestroy();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only the contact picker round trip with request 101 and result 1 is handled. Everything
		// else is ignored.
		if (requestCode == 101 && resultCode == 1) {
			selectedContacts = (ArrayList<Contact>) data.getSerializableExtra("selectContacts");
			// A null or empty selection does nothing. One contact opens a single chat, and two or
			// more start a group.
			if(selectedContacts == null || selectedContacts.size() == 0) return;
			if(selectedContacts.size() == 1){ // 单聊
				Intent intent = new Intent(getActivity(), MsgListActivity.class);
				intent.putExtra("conversationType", 1);
				intent.putExtra("userId", selectedContacts.get(0).getUserId());
				intent.putExtra("userName", selectedContacts.get(0).getName());
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
			}else{ // 群聊
				StringBuffer userids = new StringBuffer();
				StringBuffer usernames = new StringBuffer();
				// The current user always leads the id list. The loop skips them so they are not
				// listed twice.
				userids.append(JYApplication.getInstance().currentUser.getUserId() + ",");
				int i = 0;
				for(Contact contact : selectedContacts){
					if(contact.getUserId().equals(JYApplication.getInstance().currentUser.getUserId()))
						continue;
					userids.append(contact.getUserId());
					usernames.append(contact.getName());
					// i counts only appended contacts and is compared with the full selection size
					// to decide whether to add a separator.
					if(i != selectedContacts.size() - 1){
						userids.append(",");
						usernames.append(",");
					}
					i++;
				}
				// currentContext is set before either group path runs.
				JYApplication.getInstance().currentContext = getActivity();
				if(UserSession.getBindState() == 1){ //绑定状态
					String groupId = System.currentTimeMillis()+"";
					Intent createGroupTalkBroadCast = new Intent("com.obnefen.zhcrm.create_group_talk");
					// Keeps the last 7 digits of the millisecond clock, e.g. "1712345678901"
					// becomes "5678901".
					String truncateGroupId = groupId.substring(groupId.length() - 7, groupId.length());
					// The group is first stored with an empty name list. The create broadcast goes
					// out, and then the stored group is updated with the names.
					GroupMessage temp = GroupMessage.create(truncateGroupId,userids.toString(), "");
					ContactManager.getInstance().addGroup(temp);
					createGroupTalkBroadCast.putExtra("groupid", truncateGroupId);
					createGroupTalkBroadCast.putExtra("userids", userids.toString());
					getActivity().sendBroadcast(createGroupTalkBroadCast);
					GroupMessage groupMessage = GroupMessage.create(truncateGroupId, userids.toString(), usernames.toString());
					if(groupMessage != null)
					ContactManager.getInstance().updateGroup(groupMessage);
				}else{ // 未绑定
					// Without binding, creation goes through AccountManager with a loading dialog
					// instead of the local broadcast.
					loadingDialog  = LoadingDialog.show(null, " 保存中.....");
					AccountManager.getInstance().createGroup(userids.toString(),"","");
				}
			}
		}
	}

}
