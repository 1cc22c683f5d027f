/*
 * Links the comment list's scroll callbacks to WorkFlowCommentActivity: reaching the bottom loads
 * more comments, and pulling the header reloads from the start.
 */
package com.obnefen.zhcrm.module.crm.workprocess;

import android.widget.AbsListView;

import com.obnefen.zhcrm.widget.listview.IListviewListener;

class CommentListViewListener implements IListviewListener {

	final WorkFlowCommentActivity activity;

	CommentListViewListener(WorkFlowCommentActivity activity) {
		this.activity = activity;
	}

	@Override
	public void bottomViewUpdateContent(AbsListView absListView,
			int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// Fires only when the last item is visible; a total of exactly 2 items never triggers a
		// load.
		if (firstVisibleItem + visibleItemCount == totalItemCount
				&& totalItemCount != 2) {
			// Fast scrolling turns on once the list holds more than 100 items and is turned off
			// again on refresh.
			if (totalItemCount > 100)
				activity.lv_record.setFastScrollEnabled(true);
			activity.lv_record.setLoading(1);
			activity.loadComments(false);
		}
	}

	@Override
	public void headViewUpdateContent() {
		if (!activity.lv_record.isBottomRefresh())
			activity.lv_record.setBottomRefresh(true);
		activity.lv_record.setFastScrollEnabled(false);
		activity.loadComments(true);// 下拉刷新
	}
}
