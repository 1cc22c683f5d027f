package com.obnefen.zhcrm.module.work.main;

import android.widget.AbsListView;

import com.obnefen.zhcrm.widget.listview.IListviewListener;

/**
 * Pull-to-refresh and load-more hooks for the footmarks list.
 */
class FootMarksRefreshListener
    implements IListviewListener
{
    final FootMarksActivity activity;

    FootMarksRefreshListener(FootMarksActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void bottomViewUpdateContent(AbsListView abslistview, int i, int j, int k)
    {
        // Fires when the last visible item is the last item; a total of 2 is excluded from loading
        // more.
        if (i + j == k && k != 2)
        {
            if (k > 100)
                activity.lv_record.setFastScrollEnabled(true);
            activity.lv_record.setLoading(1);
            activity.loadRecords(false);
        }
    }

    @Override
    public void headViewUpdateContent()
    {
        if (!activity.lv_record.isBottomRefresh())
            activity.lv_record.setBottomRefresh(true);
        activity.lv_record.setFastScrollEnabled(false);
        activity.loadRecords(true);
    }
}
