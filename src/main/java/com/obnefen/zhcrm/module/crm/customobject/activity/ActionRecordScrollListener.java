/*
 * Drives paging for ActionRecordActivity's record list. Reaching the end of the list loads the
 * next page, and pulling the header reloads from the start. Both paths call activity.loadRecords,
 * with false meaning append and true meaning refresh.
 */
package com.obnefen.zhcrm.module.crm.customobject.activity;

import android.widget.AbsListView;

import com.obnefen.zhcrm.widget.listview.IListviewListener;

class ActionRecordScrollListener implements IListviewListener {

    final ActionRecordActivity activity;

    ActionRecordScrollListener(ActionRecordActivity activity) {
        this.activity = activity;
    }

    @Override
    public void bottomViewUpdateContent(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // The sum equals the total only when the last row is visible. A total of exactly 2 never
        // starts a load, and above 100 rows fast scroll is switched on first.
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
