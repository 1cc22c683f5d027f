/*
 * Shows the user's recent conversations and routes taps, long presses and the add menu to chat,
 * notice and group screens. Loading reads the list from DBManager on a worker thread and posts it
 * as a what=1 message, and the Handler then replaces the shared list's contents and refreshes the
 * adapter. The registered broadcasts all trigger a reload, and create_group_talk also opens the
 * new group chat while creatingGroup is set. Starting a group goes from the add menu to the
 * contact picker (request 101), then through onActivityResult to a single chat, a locally saved
 * group or a server request.
 */
package com.obnefen.zhcrm.module.conversation.main;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;

import com.obnefen.zhcrm.R;
import com.obnefen.zhcrm.annotation.InjectView;
import com.obnefen.zhcrm.app.JYApplication;
import com.obnefen.zhcrm.app.JYFragment;
import com.obnefen.zhcrm.bean.Contact;
import com.obnefen.zhcrm.bean.RecentChat;
import com.obnefen.zhcrm.data.DBManager;
import com.obnefen.zhcrm.module.conversation.adapter.ConversationAdapter;
import com.obnefen.zhcrm.module.conversation.chat.MsgListActivity;
import com.obnefen.zhcrm.module.conversation.chat.NoticeMsgListActivity;
import com.obnefen.zhcrm.module.conversation.chat.RecordListActivity;
import com.obnefen.zhcrm.module.features.contact.SelectContactsActivity;
import com.obnefen.zhcrm.module.socket.SocketApi;
import com.obnefen.zhcrm.module.sync.model.ChatMessage;
import com.obnefen.zhcrm.utils.CommonUtils;
import com.obnefen.zhcrm.utils.dialog.LoadingDialog;
import com.obnefen.zhcrm.utils.prefs.UserPreferences;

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
	List<RecentChat> conversations = new ArrayList<RecentChat>();
	/**
	 * onCreateView uses both injected views right after inflateLayout returns, so they must be
	 * bound by then.
	 */
	@InjectView(id = R.id.lv_conversation)
	ListView lv_conversation;
	@InjectView(id = R.id.btn_add)
	ImageButton btn_add;
	ConversationAdapter adapter;

	/**
	 * Index 0 opens the contact picker and any other index opens the list of existing groups.
	 */
	String[] menuItems = { "发起群聊", "已有群组" };
	/**
	 * Holds the most recent picker result and is overwritten on each return.
	 */
	private ArrayList<Contact> selectedContacts;
	/**
	 * Shown while the server creates a group, and dismissed by the receiver when create_group_talk
	 * arrives.
	 */
	LoadingDialog loadingDialog;
	/** A group this user asked the server to create; its chat opens when the server answers. */
	boolean creatingGroup;

	private BroadcastReceiver receiver = new ConversationReceiver();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflateLayout(R.layout.v5_tab_fm_conversation_layout);
		btn_add.setOnClickListener(new AddGroupClickListener());

		adapter = new ConversationAdapter(getActivity(), conversations);
		lv_conversation.setAdapter(adapter);
		lv_conversation.setOnItemClickListener(itemClickListener );
		lv_conversation.setOnItemLongClickListener(new ConversationLongClickListener());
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
	
	/**
	 * Set up when the fragment is constructed, so it already exists when onCreateView attaches it.
	 */
	private AdapterView.OnItemClickListener itemClickListener = new ConversationItemClickListener();

	/**
	 * The no-argument Handler binds to the Looper of the thread that constructs the fragment.
	 * Loader threads post to it, so the list and the adapter are changed on that thread and not on
	 * the loader thread.
	 */
	Handler handler = new ConversationHandler();

	public final void loadConversations() {
		// Loading runs on a new background thread each call, so overlapping calls can run
		// concurrently.
		new Thread(new LoadConversationTask()).start();
	}

	@Override
	public void onDestroy() {
		// Pairs with the registration in onCreateView.
		getActivity().unregisterReceiver(receiver);
		super.onDestroy();
	}

	/**
	 * Opens the chat with one colleague, or a group chat (conversation type 2).
	 */
	void openChat(int conversationType, String userId, String userName) {
		Intent intent = new Intent(getActivity(), MsgListActivity.class);
		intent.putExtra("conversationType", conversationType);
		intent.putExtra("userId", userId);
		intent.putExtra("userName", userName);
		// If a MsgListActivity is already in the task, the activities above it are cleared instead
		// of another copy being stacked.
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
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
			String myUserId = JYApplication.getInstance().userInfo.getUserId();
			// Type 1 is a one-to-one chat with the only selected contact.
			if(selectedContacts.size() == 1){ // 单聊
				openChat(1, selectedContacts.get(0).getUserId(), selectedContacts.get(0).getName());
			}else{ // 群聊
				StringBuffer userids = new StringBuffer();
				StringBuffer usernames = new StringBuffer();
				// The current user always leads the id list. The loop skips them so they are not
				// listed twice.
				userids.append(myUserId);
				// Example: with my id "7" and picked contacts 7, 12 and 15, the ids become
				// "7,12,15" and the names list only 12 and 15.
				for(Contact contact : selectedContacts){
					if(contact.getUserId().equals(myUserId))
						continue;
					userids.append(",").append(contact.getUserId());
					// The separator goes only between names, so A, B and C become "A、B、C".
					if (usernames.length() > 0) {
						usernames.append("、");
					}
					usernames.append(contact.getName());
				}
				// currentContext is set before either group path runs.
				JYApplication.getInstance().currentContext = getActivity();
				if(UserPreferences.getFeEprId() == 1){ // 体验帐号：群组只保存在本地
					String groupId = System.currentTimeMillis()+"";
					// Keeps the last 7 digits of the millisecond clock, e.g. "1712345678901"
					// becomes "5678901".
					String truncateGroupId = groupId.substring(groupId.length() - 7, groupId.length());
					ChatMessage invite = ChatMessage.createInvite(truncateGroupId, userids.toString(), usernames.toString());
					// The invite is saved first so that the reload and the opened chat both see
					// the new group.
					DBManager.getInstance().saveConversation(invite);
					loadConversations();
					openChat(2, truncateGroupId, "");
				}else{
					// The server creates the group and answers with create_group_talk, which opens it.
					creatingGroup = true;
					loadingDialog  = LoadingDialog.showLoadingDialog(null, " 保存中.....");
					// No loading state ends here; the receiver clears creatingGroup and the
					// dialog.
					SocketApi.getInstance().sendTripleRequest(userids.toString(), myUserId, "");
				}
			}
		}
	}

	/**
	 * 右上角菜单：发起群聊（选择联系人）或查看已有群组
	 */
	class AddGroupClickListener implements View.OnClickListener, DialogInterface.OnClickListener {

		@Override
		public void onClick(View v) {
			CommonUtils.buildListDialog(getActivity(), "消息", menuItems, this).show();
		}

		@Override
		public void onClick(DialogInterface dialog, int which) {
			dialog.dismiss();
			if (which == 0) {
				Intent intent = new Intent(getActivity(), SelectContactsActivity.class);
				intent.putExtra("isShowAllNumber", false);
				intent.putExtra("isShowPosition", true);
				intent.putExtra("showType", 106);
				intent.putExtra("maxChoiceCount", 99);
				// The picker's result returns to onActivityResult with request code 101.
				startActivityForResult(intent, 101);
			} else {
				Intent intent = new Intent(getActivity(), RecordListActivity.class);
				intent.putExtra(RecordListActivity.EXTRA_TYPE, 5);
				startActivity(intent);
			}
		}
	}

	/**
	 * 打开会话：通知(20000)和提醒(20001)有自己的列表，其他会话打开聊天界面
	 */
	class ConversationItemClickListener implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			RecentChat conversation = adapter.getConversation(position);
			// Calling equals on the literal keeps a null peer id from throwing.
			if ("20000".equals(conversation.getPeerId())) {
				Intent intent = new Intent(getActivity(), RecordListActivity.class);
				intent.putExtra(RecordListActivity.EXTRA_TYPE, 6);
				startActivity(intent);
			} else if ("20001".equals(conversation.getPeerId())) {
				Intent intent = new Intent(getActivity(), NoticeMsgListActivity.class);
				// The conversation's unread count is handed to the notice list.
				intent.putExtra("unReadCount", conversation.getCount());
				startActivity(intent);
			} else {
				// All other conversations reopen with their stored type, peer id and title.
				openChat(conversation.getType(), conversation.getPeerId(), conversation.getTitle());
			}
		}
	}

	/**
	 * 长按删除会话及其消息
	 */
	class ConversationLongClickListener implements AdapterView.OnItemLongClickListener {

		@Override
		public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
			final RecentChat conversation = adapter.getConversation(position);
			// The positive button, labelled cancel, has a null listener and only closes the
			// dialog. The negative button, labelled confirm, deletes.
			new AlertDialog.Builder(getActivity()).setTitle("提示").setMessage("删除该会话及其聊天记录?")
					.setPositiveButton("取消", null)
					.setNegativeButton("确定", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// The messages are removed first, and the broadcast then reaches this
							// fragment's own receiver, which reloads the list.
							DBManager.getInstance().clearConversationMessages(conversation.getPeerId());
							getActivity().sendBroadcast(new Intent("com.obnefen.zhcrm.refresh_conversationlist"));
						}
					}).show();
			// Returning true consumes the long press, so the item click listener does not also
			// fire.
			return true;
		}
	}

	class LoadConversationTask implements Runnable {

		@Override
		public void run() {
			// The database read runs on the worker thread, off the handler's thread.
			List<RecentChat> list = DBManager.getInstance().getConversations();
			// The message code 1 must match the check in ConversationHandler.
			handler.sendMessage(handler.obtainMessage(1, list));
		}
	}

	class ConversationHandler extends Handler {

		@Override
		public void handleMessage(Message msg) {
			// Messages with any other code are ignored.
			if (msg.what == 1) {
				// The list is cleared and refilled in place, never replaced, because the adapter
				// holds this same instance.
				conversations.clear();
				conversations.addAll((List<RecentChat>) msg.obj);
				adapter.notifyDataSetChanged();
			}
		}
	}

	class ConversationReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// A create_group_talk broadcast with no pending request from this fragment only
			// triggers the reload below.
			if ("com.obnefen.zhcrm.create_group_talk".equals(intent.getAction()) && creatingGroup) {
				// The flag is cleared before the chat opens, so a repeated broadcast does not open
				// the group a second time.
				creatingGroup = false;
				if (loadingDialog != null) {
					loadingDialog.dismiss();
				}
				openChat(2, intent.getStringExtra("groupid"), "");
			}
			// Every registered action, create_group_talk included, ends in a fresh load from the
			// database.
			loadConversations();
		}
	}

}
