/*
 * Drives paging for the spend history list: reaching the last row loads the next page, and a pull
 * at the head reloads from the start.
 */
package com.obnefen.zhcrm.module.crm.predeposit;

import android.widget.AbsListView;

import com.obnefen.zhcrm.widget.listview.IListviewListener;

class SpendHistoryListListener implements IListviewListener {
	final SpendHistoryListActivity activity;

	SpendHistoryListListener(
			SpendHistoryListActivity spendhistorylistactivity) {
		activity = spendhistorylistactivity;
	}

	@Override
	public void bottomViewUpdateContent(AbsListView absListView, int firstItem,
			int visibleCount, int totalCount) {
		// Fires only when the last row is visible and the list does not hold exactly two rows;
		// fast scroll turns on past 100 rows.
		if (firstItem + visibleCount == totalCount && totalCount != 2) {
			// 适当的时候来打开 fast scroller
			if (totalCount > 100) {
				activity.lv_record.setFastScrollEnabled(true);
			}
			// A needPage of -1 stops load-more here, though fast scroll may still have been turned
			// on.
			if(activity.needPage !=-1){
				activity.lv_record.setLoading(1);
				activity.loadHistory(false);
			}

		}
	}

	@Override
	public void headViewUpdateContent() {
		// Bottom refresh is turned back on before reloading, so load-more works again after a
		// reset.
		if (!activity.lv_record.isBottomRefresh()) {
			activity.lv_record.setBottomRefresh(true);
		}
		activity.lv_record.setFastScrollEnabled(false);
		activity.loadHistory(true);
	}
}
