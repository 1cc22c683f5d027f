package com.obnefen.zhcrm.module.conversation.chat;

import com.obnefen.zhcrm.data.DBManager;
import com.obnefen.zhcrm.module.sync.model.ChatMessage;

import java.util.List;

/**
 * 加载历史记录任务
 */
class LoadHistoryRunnable implements Runnable {
	final int position;
	final boolean append;
	final MsgListActivity activity;

	LoadHistoryRunnable(MsgListActivity activity, int position, boolean append) {
		this.activity = activity;
		this.position = position;
		this.append = append;
	}

	@Override
	public void run() {
		// The offset counts back from the newest message; for example, 45 messages with page 2 of
		// size 20 give an offset of 5.
		activity.scrollOffset = activity.messageCount - activity.pageIndex * activity.pageSize;
		if (activity.scrollOffset < 0) {
			// 处理最后一页剩余消息数小于分页大小的情况
			activity.pageSize += activity.scrollOffset;
			activity.scrollOffset = 0;
		}

		// For conversation types 2 and 7 and the chat "20001", isAll is set to true.
		boolean isAll = (activity.conversationType == 7
				|| activity.conversationType == 2
				|| "20001".equals(activity.chatId));
		List<ChatMessage> tempList = DBManager.getInstance().getMessages(
				activity.chatId, activity.scrollOffset, activity.pageSize, isAll, position, activity.noticeFilterSql);
		activity.msgHandler.sendMessage(activity.msgHandler
				.obtainMessage(104, append ? 1 : 0, 0, tempList));
	}
}
