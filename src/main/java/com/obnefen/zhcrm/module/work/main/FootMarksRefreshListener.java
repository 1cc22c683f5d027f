/*
 * Drives paging of the footprint list. Reaching the bottom fetches the next page, and pulling down
 * the header reloads from the first page.
 */
package com.obnefen.zhcrm.module.work.main;

import android.widget.AbsListView;

import com.obnefen.zhcrm.widget.listview.IListviewListener;
import com.obnefen.zhcrm.widget.listview.JYListView;

class FootMarksRefreshListener
    implements IListviewListener
{
    final FootMarksActivity activity;

    FootMarksRefreshListener(FootMarksActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void bottomViewUpdateContent(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount)
    {
        // Loads more only once the last row is visible, for example rows 10 to 15 shown out of 16.
        // A total of exactly 2 is skipped, and past 100 rows fast scroll is turned on.
        if (firstVisibleItem + visibleItemCount == totalItemCount && totalItemCount != 2)
        {
            if (totalItemCount > 100)
                activity.lv_record.setFastScrollEnabled(true);
            activity.lv_record.setLoading(JYListView.PULL_To_REFRESH);
            activity.loadRecords(false);
        }
    }

    @Override
    public void headViewUpdateContent()
    {
        // A pull-down turns bottom loading back on after code 101 has turned it off.
        if (!activity.lv_record.isBottomRefresh())
            activity.lv_record.setBottomRefresh(true);
        activity.lv_record.setFastScrollEnabled(false);
        activity.loadRecords(true);
    }
}
