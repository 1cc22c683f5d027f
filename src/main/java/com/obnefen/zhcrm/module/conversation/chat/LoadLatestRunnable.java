package com.obnefen.zhcrm.module.conversation.chat;

import com.obnefen.zhcrm.data.DBManager;
import com.obnefen.zhcrm.module.sync.model.ChatMessage;

import java.util.List;

/**
 * 加载最新消息
 */
class LoadLatestRunnable implements Runnable {

	final MsgListActivity activity;

	LoadLatestRunnable(MsgListActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		// Uses the same isAll rule as the history loaders.
		boolean isAll = (activity.conversationType == 7
				|| activity.conversationType == 2
				|| "20001".equals(activity.chatId));
		// Requires a non-empty list, because the row id of the first message is used as the
		// starting point.
		int latestMsgId = activity.messages.get(0).getFileSize();
		List<ChatMessage> tempList = DBManager.getInstance().getMessagesFrom(activity.chatId,
				latestMsgId, isAll);
		// The result replaces the list through case 103 of the handler.
		activity.msgHandler.sendMessage(activity.msgHandler.obtainMessage(103, tempList));
	}
}
