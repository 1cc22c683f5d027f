package com.obnefen.zhcrm.module.conversation.chat;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.obnefen.zhcrm.R;
import com.obnefen.zhcrm.bean.Contact;
import com.obnefen.zhcrm.config.AppLog;
import com.obnefen.zhcrm.data.DBManager;
import com.obnefen.zhcrm.module.sync.model.ChatMessage;
import com.obnefen.zhcrm.module.sync.model.MessageListBody;
import com.obnefen.zhcrm.utils.prefs.UserPreferences;

import java.io.Serializable;
import java.util.HashSet;
import java.util.List;

/**
 * 消息事件接收器
 */
class MsgReceiver extends BroadcastReceiver {
	final MsgListActivity activity;

	/**
	 * 接收消息id集合
	 */
	private HashSet<Long> receivedMsgIds = new HashSet<>();

	MsgReceiver(MsgListActivity activity) {
		this.activity = activity;
	}

	/**
	 * When the chat is "20001" and a sync or read-status result arrives, the list is reloaded from
	 * the database instead of being merged message by message.
	 */
	@Override
	public void onReceive(Context ctx, Intent intent) {
		if (intent == null) {
			return;
		}

		String action = intent.getAction();
		if ("20001".equals(activity.chatId) &&
				("com.obnefen.zhcrm.syncmsg_result".equals(action) || "com.obnefen.zhcrm.syncreadstatus_result"
						.equals(action))) {
			int unreadCount = DBManager.getInstance().countUnreadMessages(activity.chatId,
					activity.statusFilter, activity.noticeFilterSql);
			// Reloads at least as many rows as there are unread messages, so none of them fall
			// outside the loaded window; otherwise it keeps the current list length.
			if (activity.messages.size() < unreadCount) {
				activity.loadMessages(unreadCount, activity.statusFilter);
			}
			else {
				activity.loadMessages(activity.messages.size(), activity.statusFilter);
			}
		}
		else {
			// The "data" extra is read for every action, but only the sync-result branch uses it.
			Serializable data = intent.getSerializableExtra("data");
			if ("com.obnefen.zhcrm.syncmsg_result".equals(action)) {
				// 处理有新消息，更新页面列表
				if (data == null) {
					return;
				}

				// Marks the conversation read before merging, because the user is looking at it
				// while the messages arrive.
				activity.markConversationRead();
				MessageListBody body = (MessageListBody) data;
				List<ChatMessage> tmpMessages = body.getMessages();
				for (int i = 0; i < tmpMessages.size(); i++) {
					ChatMessage msg = tmpMessages.get(i);
					// The broadcast can carry messages for any chat, so only messages whose target
					// id matches this chat are merged.
					if (msg.getTargetId().equals(activity.chatId)) {
						// For conversation types 2 and 7 the group name is replaced by the
						// contact's name, and "陌生人" stays as the fallback when no contact or name
						// is found.
						if (activity.conversationType == 2
								|| activity.conversationType == 7) {
							msg.setGroupName("陌生人");
							Contact contact = DBManager.getInstance().getContactByUserId(msg.getSenderId());
							if (contact != null && !TextUtils.isEmpty(contact.getName())) {
								msg.setGroupName(contact.getName());
							}
						}

						// A message with extra info or content type 2 can change the group, so the
						// title is rebuilt from the database.
						if (!TextUtils.isEmpty(msg.getExtraInfo()) || msg.getContentType() == 2) {
							// 刷新群聊标题
							ChatMessage workMsg = DBManager.getInstance().getGroupInfo(activity.chatId);
							if (TextUtils.isEmpty(workMsg.getGroupName())) {
								activity.groupName = null;
							}
							else {
								activity.groupName = workMsg.getGroupName();
							}
							// The member count is the number of comma-separated invitee names, so
							// "a,b,c" gives 3.
							activity.groupMemberCount = workMsg.getInviteeName().split(",").length;
							activity.titleFragment.setTitle((TextUtils.isEmpty(activity.groupName) ? "群聊" : activity.groupName)
									+ "(" + activity.groupMemberCount + ")");
						}

						// sendTime holds the server's message id, which is the de-duplication key.
						long msgId = msg.getSendTime();
						AppLog.log("是否存在这个id ---- " + receivedMsgIds.contains(msgId));
						// Messages already seen are skipped, which keeps a repeated broadcast from
						// adding the same row or bumping the unread count twice.
						if (!receivedMsgIds.contains(msgId)) {
							// 列表不在底部时弹出未读消息提示
							if (!activity.isListAtBottom()) {
								activity.unreadCount++;
								activity.tv_unReadCount.setText("您有" + activity.unreadCount + "条未读消息,点击查看");
								// The slide-in animation runs only when the banner first appears,
								// not on every count update.
								if (activity.tv_unReadCount.getVisibility() != View.VISIBLE) {
									Animation animation = AnimationUtils.loadAnimation(activity.getSelf(),
											R.anim.tv_from_top_to_bottom);
									activity.tv_unReadCount.startAnimation(animation);
									animation.setFillAfter(true);
									activity.tv_unReadCount.setVisibility(View.VISIBLE);
								}
							}

							receivedMsgIds.add(msg.getSendTime());
							activity.messages.add(msg);
						}
					}
				}

				// The adapter is refreshed when the batch was non-empty, even if every message in
				// it was filtered out.
				if (tmpMessages.size() > 0) {
					activity.msgAdapter.updateMessages(activity.messages);
				}
			}
			else if ("com.obnefen.zhcrm.sendmsg_result".equals(action)) {
				// 发送消息后返回，刷新页面
				activity.syncReadStatus();
			}
			else if ("com.obnefen.zhcrm.syncreadstatus_result".equals(action)) {
				// 同步消息状态返回，刷新页面
				activity.syncReadStatus();
			}
			else if ("com.obnefen.zhcrm.connect_shutdown".equals(action)) {
				// 长连接断开，刷新页面
				activity.syncReadStatus();
			}
			else if ("com.obnefen.zhcrm.del_group_user".equals(action)) {
				// 更新群聊人数
				refreshTitle();
				activity.syncReadStatus();
			}
			else if ("com.obnefen.zhcrm.update_group_name".equals(action)
					|| "com.obnefen.zhcrm.add_group_user".equals(action)) {
				// Name and member changes update the title only when the fe-epr id equals 1.
				if (UserPreferences.getFeEprId() == 1) {
					refreshTitle();
					activity.syncReadStatus();
				}
			}

			// This check runs after the action chain, so a headset-plug broadcast reaches it, but
			// only when the adapter already has data.
			if (Intent.ACTION_HEADSET_PLUG.equals(action)
					&& activity.msgAdapter.getCount() > 0
					&& intent.hasExtra("state")) {
				updateSensor(intent);
			}
		}
	}

	/**
	 * Rebuilds the title as "name(count)", or as "群聊(count)" when the group has no name.
	 */
	private void refreshTitle() {
		ChatMessage workMsg = DBManager.getInstance().getGroupInfo(activity.chatId);
		if (TextUtils.isEmpty(workMsg.getGroupName())) {
			activity.groupName = null;
		}
		else {
			activity.groupName = workMsg.getGroupName();
		}
		activity.groupMemberCount = workMsg.getInviteeName().split(",").length;
		activity.titleFragment.setTitle((TextUtils.isEmpty(activity.groupName) ? "群聊" : activity.groupName)
				+ "(" + activity.groupMemberCount + ")");
	}

	private void updateSensor(Intent intent) {
		int state = intent.getIntExtra("state", 0);
		// State 0 means unplugged and 1 means plugged; any other value is ignored.
		if (state == 0) {
			// 耳机拔出时调整
			activity.setSpeakerphone(true);
		}
		else if (state == 1) {
			// 耳机插入时调整
			activity.setSpeakerphone(false);
		}
	}
}
