/*
 * Drives paging for DealDetailActivity's record list. Reaching the last row loads the next page,
 * and pulling the header reloads from the start. Both go through loadRecords, with false or true
 * for refresh.
 */
package com.obnefen.zhcrm.module.crm.customobject.activity;

import android.widget.AbsListView;

import com.obnefen.zhcrm.widget.listview.IListviewListener;

class DealDetailScrollListener implements IListviewListener {

    final DealDetailActivity activity;

    DealDetailScrollListener(DealDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void bottomViewUpdateContent(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // The end test holds once the last row is visible. A total of 2 rows never loads, and
        // above 100 rows fast scroll is enabled first.
        if (firstVisibleItem + visibleItemCount == totalItemCount && totalItemCount != 2) {
            if (totalItemCount > 100) {
                activity.lv_record.setFastScrollEnabled(true);
            }
            activity.lv_record.setLoading(1);
            activity.loadRecords(false);
        }
    }

    @Override
    public void headViewUpdateContent() {
        if (!activity.lv_record.isBottomRefresh()) {
            activity.lv_record.setBottomRefresh(true);
        }
        activity.lv_record.setFastScrollEnabled(false);
        activity.loadRecords(true);
    }

}
