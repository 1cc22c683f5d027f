/*
 * Drives paging for the spending table: reaching the bottom loads the next page, and pulling from
 * the top reloads from the start.
 */
package com.obnefen.zhcrm.module.crm.predeposit;

import android.widget.AbsListView;

import com.obnefen.zhcrm.widget.listview.IListviewListener;

class SpendTableListListener implements IListviewListener{

	final SpendTableActivity activity;

	SpendTableListListener(SpendTableActivity activity) {
		this.activity = activity;
		
	}

	// ListView滑动到底部时会调用该方法
	@Override
	public void bottomViewUpdateContent(AbsListView view, int firstVisibleItem, int visibleItemCount,
			int totalItemCount) {
		// This fires only when the last item is visible, for example first 18 plus visible 7
		// equals a total of 25.
		if (firstVisibleItem + visibleItemCount == totalItemCount) {
			 // A total of exactly 2 items stops here without loading.
			 if (totalItemCount == 2) {
	                return;
	            }
	            // Fast scroll is turned on once more than 100 items are loaded, and it stays on
	            // until the next top refresh.
	            if (totalItemCount > 100) {
	                activity.lv_record.setFastScrollEnabled(true);
	            }
	            activity.lv_record.setLoading(1);
	            activity.loadList(false);
		}
		
	}

	// 顶部刷新时会调用该方法
	@Override
	public void headViewUpdateContent() {
		// A top refresh turns bottom loading back on, turns fast scroll off, and calls loadList
		// with true, which is marked as a full reload.
		if (!activity.lv_record.isBottomRefresh()) {
			activity.lv_record.setBottomRefresh(true);
		}
		activity.lv_record.setFastScrollEnabled(false);
		activity.loadList(true);// 重新加载数据	
	}

}
