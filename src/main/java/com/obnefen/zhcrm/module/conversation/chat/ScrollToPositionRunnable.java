package com.obnefen.zhcrm.module.conversation.chat;

/**
 * 滚动到指定位置任务
 */
class ScrollToPositionRunnable implements Runnable {
	final MsgListActivity activity;
	final int position;

	ScrollToPositionRunnable(MsgListActivity activity, int position) {
		this.activity = activity;
		this.position = position;
	}

	@Override
	public void run() {
		// Run as a posted task so that the selection happens after the list has updated.
		activity.lv_msglist.setSelection(position);
	}
}
