/*
 * Receives scroll-change callbacks from the footprint list and reads the activity's current record
 * count; it reads and changes no other state.
 */
package com.obnefen.zhcrm.module.work.main;

import android.widget.AbsListView;

import com.obnefen.zhcrm.widget.listview.JYListView;

class FootMarksScrollListener
    implements JYListView.ScrollListViewListener
{

    final FootMarksActivity activity;

    FootMarksScrollListener(FootMarksActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void scollViewChange(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount)
    {
        int recordCount = activity.records.size();
        if (recordCount <= 0);
    }
}
