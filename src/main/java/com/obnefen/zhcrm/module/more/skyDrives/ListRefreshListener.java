/*
 * Drives paging for SkyDrivesActivity's record list: reaching the bottom loads the next page, and
 * pulling the header reloads from page 1.
 */
package com.obnefen.zhcrm.module.more.skyDrives;

import android.widget.AbsListView;

import com.obnefen.zhcrm.widget.listview.IListviewListener;

class ListRefreshListener implements IListviewListener {
    final SkyDrivesActivity activity;

    ListRefreshListener(SkyDrivesActivity activity) {
        this.activity = activity;
    }

    @Override
    public void bottomViewUpdateContent(AbsListView view, int firstVisiableItem,
                                        int visibleItemCount, int totalItemCount) {
        // Acts only when the last row is visible. A total of exactly 2 rows requests nothing, and
        // lists over 100 rows get fast scrolling before the next page loads.
        if (firstVisiableItem + visibleItemCount == totalItemCount) {
            if (totalItemCount != 2) {
                if (totalItemCount > 100) {
                    activity.lv_record.setFastScrollEnabled(true);
                }
                activity.lv_record.setLoading(1);
                activity.loadData(false);
            }
        }
    }

    @Override
    public void headViewUpdateContent() {
        // A refresh turns bottom loading back on and fast scroll off before loadData(true)
        // restarts at page 1.
        if (!activity.lv_record.isBottomRefresh()) {
            activity.lv_record.setBottomRefresh(true);
        }
        activity.lv_record.setFastScrollEnabled(false);
        activity.loadData(true);
    }
}
