package com.obnefen.zhcrm.module.conversation.chat;

import com.obnefen.zhcrm.data.DBManager;
import com.obnefen.zhcrm.module.sync.model.ChatMessage;

import java.util.List;

/**
 * 加载搜索消息附近记录
 */
class LoadAroundRunnable implements Runnable {
	final int startTime;
	final int limit;
	final MsgListActivity activity;

	LoadAroundRunnable(MsgListActivity activity, int startTime, int limit) {
		this.activity = activity;
		this.startTime = startTime;
		this.limit = limit;
	}

	@Override
	public void run() {
		boolean isAll = (activity.conversationType == 7
				|| activity.conversationType == 2
				|| "20001".equals(activity.chatId));
		// Uses the same offset and short-last-page adjustment as LoadHistoryRunnable, and it also
		// permanently shrinks pageSize.
		activity.scrollOffset = activity.messageCount - activity.pageIndex * activity.pageSize;
		if (activity.scrollOffset < 0) {
			// 处理最后一页剩余消息数小于分页大小的情况
			activity.pageSize += activity.scrollOffset;
			activity.scrollOffset = 0;
		}
		List<ChatMessage> tempList = DBManager.getInstance().getMessages(
				activity.chatId, activity.scrollOffset, startTime, isAll, limit, activity.noticeFilterSql);
		// An empty result becomes a single placeholder with target "20001" and state -1, so the
		// handler never receives an empty list.
		if (tempList.isEmpty()) {
			ChatMessage workMsg = new ChatMessage();
			workMsg.setTargetId("20001");
			workMsg.setState(-1);
			tempList.add(workMsg);
		}
		activity.msgHandler.sendMessage(activity.msgHandler.obtainMessage(103, tempList));
	}
}
