/*
 * Drives paging for the pre-deposit table list: reaching the last row loads the next page, and a
 * pull at the head reloads from the start.
 */
package com.obnefen.zhcrm.module.crm.predeposit;

import android.widget.AbsListView;

import com.obnefen.zhcrm.widget.listview.IListviewListener;

class PreTableListListener implements IListviewListener {
	final PreTableActivity activity;

	PreTableListListener(PreTableActivity activity) {
		this.activity = activity;

	}

	@Override
	public void bottomViewUpdateContent(AbsListView absListView, int firstItem,
			int visibleCount, int totalCount) {
		// Loads more only when the last visible row is the last row and the list does not hold
		// exactly two rows; fast scrolling turns on past 100 rows.
		if (firstItem + visibleCount == totalCount && totalCount != 2) {
			// 适当的时候来打开 fast scroller
			if (totalCount > 100) {
				activity.lv_record.setFastScrollEnabled(true);
			}
			activity.lv_record.setLoading(1);
			activity.loadData(false);
		}
	}

	@Override
	public void headViewUpdateContent() {
		// A head refresh re-enables bottom loading and turns fast scroll off before it reloads.
		if (!activity.lv_record.isBottomRefresh()) {
			activity.lv_record.setBottomRefresh(true);
		}
		activity.lv_record.setFastScrollEnabled(false);
		activity.loadData(true);
	}
}
