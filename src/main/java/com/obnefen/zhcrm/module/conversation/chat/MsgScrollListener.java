package com.obnefen.zhcrm.module.conversation.chat;

import android.widget.AbsListView;

/**
 * 列表滚动监听
 */
class MsgScrollListener implements AbsListView.OnScrollListener {

	private int firstVisibleItem;

	final MsgListActivity activity;

	MsgScrollListener(MsgListActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// Keeps the first visible item so the idle handler can tell when the list is at the top.
		this.firstVisibleItem = firstVisibleItem;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// 页面滚动到最下方，未读消息数自动减少
		if (activity.unreadCount > 0) {
			// When the last visible position equals the list size, everything has been seen and
			// the count resets.
			if (activity.lv_msglist.getLastVisiblePosition() == activity.messages.size()) {
				activity.unreadCount = 0;
			}
			else if (activity.lv_msglist.getLastVisiblePosition() == activity.messages.size() - activity.unreadCount) {
				activity.unreadCount--;
				activity.tv_unReadCount.setText("您有" + activity.unreadCount + "条未读消息,点击查看");
			}

			if (activity.unreadCount == 0) {
				activity.hideUnreadCount();
			}
		}

		switch (scrollState) {
			case SCROLL_STATE_IDLE:
				// 滚动到顶部时加载更多历史消息
				if (firstVisibleItem == 0 && activity.pageIndex < activity.pageCount && !activity.pendingFlag) {
					activity.pendingFlag = true;
					activity.setHeaderVisible(true);
					activity.pageIndex++;
					activity.msgHandler.postDelayed(new LoadMoreRunnable(this), 500);
				}
				break;
			default:
				break;
		}
	}
}
