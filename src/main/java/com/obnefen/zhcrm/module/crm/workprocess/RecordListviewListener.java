/*
 * Drives paging and pull-to-refresh for the detail screen's record list. Reaching the last row
 * puts the list into its loading state and turns on fast scroll once there are more than 100 rows.
 * Pulling the header turns fast scroll off and reloads the whole detail through the activity's
 * loadDetail().
 */
package com.obnefen.zhcrm.module.crm.workprocess;

import android.widget.AbsListView;

import com.obnefen.zhcrm.widget.listview.IListviewListener;

class RecordListviewListener implements IListviewListener {
    final WorkProcessDetailActictivity activity;

    RecordListviewListener(WorkProcessDetailActictivity activity) {
        this.activity=activity;
    }

    @Override
    public void bottomViewUpdateContent(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // The last visible position reaching the total means the list is scrolled to its end, e.g.
        // rows 8 to 12 visible out of 13.
        if (firstVisibleItem + visibleItemCount == totalItemCount) {
            // A total of exactly two rows returns here without entering the loading state.
            if (totalItemCount == 2) {
                return;
            }
            if (totalItemCount > 100) {
                activity.lv_record.setFastScrollEnabled(true);
            }
            activity.lv_record.setLoading(1);
        }
    }

    @Override
    public void headViewUpdateContent() {
        if (!activity.lv_record.isBottomRefresh()) {
            activity.lv_record.setBottomRefresh(false);
        }
        // Fast scroll is reset before reloading, so it comes back only when a later scroll reaches
        // the end with more than 100 rows.
        activity.lv_record.setFastScrollEnabled(false);
        activity.loadDetail();
    }
}
