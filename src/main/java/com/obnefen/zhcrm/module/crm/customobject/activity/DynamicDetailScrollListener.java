/*
 * Drives paging for DynamicDetailActivity's list. Reaching the last row loads the next page of
 * dynamics, and pulling the header reloads from the start. Both go through loadDynamics, with
 * false or true for refresh.
 */
package com.obnefen.zhcrm.module.crm.customobject.activity;

import android.widget.AbsListView;

import com.obnefen.zhcrm.widget.listview.IListviewListener;

class DynamicDetailScrollListener implements IListviewListener{

    final DynamicDetailActivity activity;

    DynamicDetailScrollListener(DynamicDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void bottomViewUpdateContent(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // The end test holds once the last row is visible. A total of exactly 2 rows never loads,
        // and above 100 rows fast scroll is turned on first.
        if (firstVisibleItem + visibleItemCount == totalItemCount && totalItemCount != 2) {
            if (totalItemCount > 100) {
                activity.lv_record.setFastScrollEnabled(true);
            }
            activity.lv_record.setLoading(1);
            activity.loadDynamics(false);
        }
    }

    @Override
    public void headViewUpdateContent() {
        if (!activity.lv_record.isBottomRefresh()) {
            activity.lv_record.setBottomRefresh(true);
        }
        activity.lv_record.setFastScrollEnabled(false);
        activity.loadDynamics(true);
    }

}
