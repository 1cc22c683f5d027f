/*
 * Connects the fax record list's scroll and pull callbacks to loading flags on the list and its
 * adapter. The bottom callback starts next-page loading, and the head callback starts a refresh.
 */
package com.obnefen.zhcrm.module.more.record.activity;

import android.widget.AbsListView;

import com.obnefen.zhcrm.widget.listview.IListviewListener;

class FaxRecordListviewListener implements IListviewListener {
    final FaxRecordDetailsActivity activity;

    FaxRecordListviewListener(FaxRecordDetailsActivity faxRecordDetailsActivity) {
        activity = faxRecordDetailsActivity;
    }

    @Override
    public void bottomViewUpdateContent(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Fires only when the last row is visible, and never when the list holds exactly 2 items.
        if ((firstVisibleItem + visibleItemCount == totalItemCount) && totalItemCount != 2) {
            // Fast scroll turns on past 100 rows, and the head callback turns it off again.
            if (totalItemCount > 100)
                activity.lv_record.setFastScrollEnabled(true);
            activity.lv_record.setLoading(1);
            activity.recordAdapter.setLoading(false);
        }
    }

    @Override
    public void headViewUpdateContent() {
        // A pull from the top re-enables bottom loading that handler code 102 may have switched
        // off.
        if (!activity.lv_record.isBottomRefresh()) {
            activity.lv_record.setBottomRefresh(true);
        }
        activity.lv_record.setFastScrollEnabled(false);
        activity.recordAdapter.setLoading(true);
    }
}
