/*
 * Handles pull-to-refresh on the records list. Pulling the head turns off fast scroll and reloads
 * records for the activity's current year, month and user. Reaching the bottom loads nothing.
 */
package com.obnefen.zhcrm.module.work.checkin;

import android.widget.AbsListView;

import com.obnefen.zhcrm.widget.listview.IListviewListener;

class ListRefreshListener implements IListviewListener {
    final MyCheckListActivity activity;

    ListRefreshListener(MyCheckListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void headViewUpdateContent() {
        activity.lv_record.setFastScrollEnabled(false);
        activity.loadRecords(activity.year, activity.month, activity.userId);
    }

    @Override
    public void bottomViewUpdateContent(AbsListView view, int position, int visibleCount, int totalCount) {

    }
}
