/*
 * Moves lv_msglist to a fixed index, so a caller can post the scroll to run later on a handler.
 */
package com.obnefen.zhcrm.module.conversation.chat;

class ScrollToPositionTask implements Runnable {

	final NoticeMsgListActivity activity;
	final int position;
	
	ScrollToPositionTask(NoticeMsgListActivity activity, int index){
		this.activity = activity;
		this.position = index;
	}
	
	@Override
	public void run() {
		activity.lv_msglist.setSelection(position);
	}

}
