package com.obnefen.zhcrm.module.conversation.chat;

/**
 * 加载更多记录任务
 */
class LoadMoreRunnable implements Runnable {

	final MsgScrollListener scrollListener;

	LoadMoreRunnable(MsgScrollListener scrollListener) {
		this.scrollListener = scrollListener;
	}

	@Override
	public void run() {
		// The flag is cleared first so that the next scroll to the top can request another page.
		scrollListener.activity.pendingFlag = false;
		scrollListener.activity.refreshMessages(false, scrollListener.activity.statusFilter);
		// Undoes the setHeaderVisible(true) that was called when this load was scheduled.
		scrollListener.activity.setHeaderVisible(false);
	}
}
