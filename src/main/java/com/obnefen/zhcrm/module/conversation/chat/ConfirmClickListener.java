package com.obnefen.zhcrm.module.conversation.chat;

import android.content.DialogInterface;
import android.content.Intent;

import com.obnefen.zhcrm.data.DBManager;

/**
 * 一键已读确认监听器
 */
class ConfirmClickListener implements DialogInterface.OnClickListener {

	final MsgListActivity.MarkAllReadClickListener dialogHolder;

	ConfirmClickListener(MsgListActivity.MarkAllReadClickListener holder) {
		this.dialogHolder = holder;
	}

	@Override
	public void onClick(DialogInterface arg0, int arg1) {
		// When the status filter is 1, confirming does nothing.
		if (dialogHolder.activity.statusFilter == 1) {
			return;
		}

		int unreadCount = DBManager.getInstance().markMessagesReadByType(
				dialogHolder.activity.chatId, dialogHolder.activity.noticeFilterSql);
		// The badge is decremented by the number of rows actually marked, and the list is notified
		// only when that number is non-zero.
		if (unreadCount > 0) {
			DBManager.getInstance().decreaseUnreadCount("20001", unreadCount);
			dialogHolder.activity.sendBroadcast(new Intent("com.obnefen.zhcrm.refresh_conversationlist"));
		}
		// The count is reloaded before the reload so that paging uses the new total.
		dialogHolder.activity.reloadMessageCount(dialogHolder.activity.statusFilter);
		dialogHolder.activity.loadMessages(dialogHolder.activity.pageSize, dialogHolder.activity.statusFilter);
	}
}
