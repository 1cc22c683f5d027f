/*
 * Links RecordDetailsActivity's list gestures to its loading state. Reaching the bottom starts
 * loading the next page, and pulling down at the top starts a refresh. Each does so only by
 * setting flags on the list and adapter.
 */
package com.obnefen.zhcrm.module.more.record.activity;

import android.widget.AbsListView;

import com.obnefen.zhcrm.widget.listview.IListviewListener;

class RecordDetailsListviewListener implements IListviewListener {
    final RecordDetailsActivity activity;

    RecordDetailsListviewListener(RecordDetailsActivity recordDetailsActivity) {
        activity = recordDetailsActivity;
    }

    @Override
    public void bottomViewUpdateContent(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Triggers only with the last row visible and a total other than 2. Above 100 rows, fast
        // scroll is enabled.
        if ((firstVisibleItem + visibleItemCount == totalItemCount) && totalItemCount != 2) {
            if (totalItemCount > 100)
                activity.lv_record.setFastScrollEnabled(true);
            activity.lv_record.setLoading(1);
            activity.adapter.setLoading(false);
        }
    }

    @Override
    public void headViewUpdateContent() {
        // Re-enables bottom loading in case an earlier "no more data" message switched it off.
        if (!activity.lv_record.isBottomRefresh()) {
            activity.lv_record.setBottomRefresh(true);
        }
        activity.lv_record.setFastScrollEnabled(false);
        activity.adapter.setLoading(true);
    }
}
