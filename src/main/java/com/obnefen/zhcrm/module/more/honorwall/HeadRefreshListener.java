/*
 * Handles pull-to-refresh on the honor list by requesting it again, using the month range when the
 * left tab is selected and the week range otherwise; the bottom-scroll callback does nothing.
 */
package com.obnefen.zhcrm.module.more.honorwall;

import android.widget.AbsListView;

import com.obnefen.zhcrm.widget.listview.IListviewListener;

/*** 刷新 * */
class HeadRefreshListener implements IListviewListener {

    final HonorWallActivity activity;

    HeadRefreshListener(HonorWallActivity activity) {
        this.activity = activity;
    }

    @Override
    public void headViewUpdateContent() {
        activity.lv_record.setFastScrollEnabled(false);
        // The month start and end used here are the fields that MonthPickListener fills.
        if (activity.line_left.isSelected()) {
            activity.requestHonorList(activity.todayDate, activity.monthEndDate);
        } else {
            activity.requestHonorList(activity.weekStartDate, activity.weekEndDate);
        }
    }

    @Override
    public void bottomViewUpdateContent(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }
}
