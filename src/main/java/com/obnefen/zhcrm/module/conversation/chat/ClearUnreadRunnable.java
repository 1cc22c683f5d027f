package com.obnefen.zhcrm.module.conversation.chat;

import android.content.Intent;

import com.obnefen.zhcrm.data.DBManager;

/**
 * 清除工作通知未读数任务
 */
class ClearUnreadRunnable implements Runnable {

	final MsgListActivity activity;

	ClearUnreadRunnable(MsgListActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		int unreadCount = DBManager.getInstance().getUnreadWorkCount();
		// The counter and the conversation list are changed only when there are unread work
		// notices.
		if (unreadCount > 0) {
			DBManager.getInstance().decreaseUnreadCount("20001", unreadCount);
			activity.sendBroadcast(new Intent("com.obnefen.zhcrm.refresh_conversationlist"));
		}
	}
}
