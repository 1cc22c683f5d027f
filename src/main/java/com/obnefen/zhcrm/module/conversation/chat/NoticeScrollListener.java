/*
 * Scroll listener that pages in more notices when the list comes to rest at the top.
 */
package com.obnefen.zhcrm.module.conversation.chat;

import android.widget.AbsListView;

class NoticeScrollListener implements AbsListView.OnScrollListener {
	
	final NoticeMsgListActivity activity;
	/**
	 * Last first-visible index from onScroll, read once scrolling goes idle.
	 */
	private int firstVisibleItem;
	
	NoticeScrollListener(NoticeMsgListActivity activity){
		this.activity = activity;
	}
	
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		this.firstVisibleItem = firstVisibleItem;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		switch (scrollState) {
		case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
			// 滚动到顶部且还有未加载的页时加载下一页
			if(firstVisibleItem == 0 && activity.pageNo < activity.pageCount && !activity.isRefreshing){
				activity.isRefreshing = true;
				activity.setHeaderVisible(true);
				activity.pageNo ++;
				activity.noticeHandler.postDelayed(new ResetLoadingTask(this), 500L);
			}
			break;
		}
	}

}
