package com.obnefen.zhcrm.module.crm.customobject.activity;

import android.widget.AbsListView;

import com.obnefen.zhcrm.widget.listview.IListviewListener;

/**
 * Paging of a record's feed: a pull at the head reloads, the last row loads the next page.
 */
class ObjectRecordsRefreshListener implements IListviewListener {

    final ObjectDetailsActivity activity;

    ObjectRecordsRefreshListener(ObjectDetailsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void bottomViewUpdateContent(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Fires when the last row is visible. A total of exactly 2 rows never loads a page.
        if (firstVisibleItem + visibleItemCount == totalItemCount && totalItemCount != 2) {
            // Unlike the data list, this feed never toggles fast scroll.
            activity.lv_record.setLoading(1);
            activity.requestRecords(false);
        }
    }

    @Override
    public void headViewUpdateContent() {
        // A head refresh re-enables bottom loading in case it had been switched off.
        if (!activity.lv_record.isBottomRefresh()) {
            activity.lv_record.setBottomRefresh(true);
        }
        activity.requestRecords(true);
    }
}
