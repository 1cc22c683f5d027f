/*
 * Delayed step posted by NoticeScrollListener: clears isRefreshing, loads the page already set in
 * pageNo and hides the header.
 */
package com.obnefen.zhcrm.module.conversation.chat;

class ResetLoadingTask implements Runnable {

	final NoticeScrollListener owner;
	
	ResetLoadingTask(NoticeScrollListener tlistener){
		this.owner = tlistener;
	}
	
	@Override
	public void run() {
		owner.activity.isRefreshing = false;
		owner.activity.loadData(false);
		owner.activity.setHeaderVisible(false);
	}

}
