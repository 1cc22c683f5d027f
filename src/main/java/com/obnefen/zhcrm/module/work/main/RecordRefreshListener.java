/*
 * Drives paging of the reply list on the work detail screen. Reaching the bottom asks the adapter
 * for the next page, and a pull-down reloads replies from the start, both for the screen's
 * objectType and dataId.
 */
package com.obnefen.zhcrm.module.work.main;

import android.widget.AbsListView;

import com.obnefen.zhcrm.widget.listview.IListviewListener;
import com.obnefen.zhcrm.widget.listview.JYListView;

class RecordRefreshListener
    implements IListviewListener
{

    final WorkDetailActivity activity;

    RecordRefreshListener(WorkDetailActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void bottomViewUpdateContent(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount)
    {
        // Uses the same bottom test as the footprint list: the last row must be visible and the
        // total must not be exactly 2. More than 100 rows turns on fast scroll.
        if (firstVisibleItem + visibleItemCount == totalItemCount && totalItemCount != 2)
        {
            if (totalItemCount > 100)
                activity.lv_record.setFastScrollEnabled(true);
            activity.lv_record.setLoading(JYListView.PULL_To_REFRESH);
            activity.adapter.loadReplies(false, activity.objectType, activity.dataId);
        }
    }

    @Override
    public void headViewUpdateContent()
    {
        if (!activity.lv_record.isBottomRefresh())
            activity.lv_record.setBottomRefresh(true);
        activity.lv_record.setFastScrollEnabled(false);
        activity.adapter.loadReplies(true, activity.objectType, activity.dataId);
    }
}
