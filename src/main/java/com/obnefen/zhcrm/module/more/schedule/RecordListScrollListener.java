/*
 * Paging listener for the reply list. Reaching the bottom requests more replies with
 * loadReplies(false), and pulling the header reloads them with loadReplies(true).
 */
package com.obnefen.zhcrm.module.more.schedule;

import android.widget.AbsListView;

import com.obnefen.zhcrm.widget.listview.IListviewListener;

class RecordListScrollListener implements IListviewListener {
    final ScheduleDetailActivity activity;

    RecordListScrollListener(ScheduleDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void bottomViewUpdateContent(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Fires only when the last item is visible and the list does not hold exactly 2 items;
        // fast scroll turns on once there are more than 100 items.
        if ((firstVisibleItem + visibleItemCount == totalItemCount)
                && (totalItemCount != 2)) {
            if (totalItemCount > 100) {
                activity.lv_record.setFastScrollEnabled(true);
            }
            activity.lv_record.setLoading(1);
            activity.loadReplies(false);
        }
    }

    @Override
    public void headViewUpdateContent() {
        // A header refresh turns bottom refresh back on and fast scroll off before reloading.
        if (!activity.lv_record.isBottomRefresh()) {
            activity.lv_record.setBottomRefresh(true);
        }
        activity.lv_record.setFastScrollEnabled(false);
        activity.loadReplies(true);
    }

}
