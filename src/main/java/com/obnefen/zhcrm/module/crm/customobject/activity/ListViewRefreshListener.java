package com.obnefen.zhcrm.module.crm.customobject.activity;

import android.widget.AbsListView;

import com.obnefen.zhcrm.widget.listview.IListviewListener;

/**
 * Paging of the data list: a pull at the head reloads page 1, reaching the last row loads the next
 * page.
 */
class ListViewRefreshListener implements IListviewListener {

    final DataListActivity activity;

    ListViewRefreshListener(DataListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void bottomViewUpdateContent(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Fires when the last row is visible. A total of exactly 2 rows never loads a page.
        if (firstVisibleItem + visibleItemCount == totalItemCount && totalItemCount != 2) {
            // Fast scroll is turned on only past 100 rows, and a head refresh always turns it off
            // again.
            if (totalItemCount > 100) {
                activity.lv_record.setFastScrollEnabled(true);
            }
            activity.lv_record.setLoading(1);
            activity.loadData(false);
        }
    }

    @Override
    public void headViewUpdateContent() {
        // A head refresh re-enables bottom loading in case it had been switched off.
        if (!activity.lv_record.isBottomRefresh()) {
            activity.lv_record.setBottomRefresh(true);
        }
        activity.lv_record.setFastScrollEnabled(false);
        activity.loadData(true);
    }
}
