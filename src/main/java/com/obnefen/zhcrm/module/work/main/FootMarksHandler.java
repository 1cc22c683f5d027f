/*
 * Moves the footprint list's loading state forward after a page request. Code 101 marks the last
 * page and turns off bottom loading, and 102 ends loading after a failure. Any other code, such as
 * the 1 sent after a successful load, redraws the records.
 */
package com.obnefen.zhcrm.module.work.main;

import android.os.Handler;
import android.os.Message;

import com.obnefen.zhcrm.widget.listview.JYListView;

class FootMarksHandler extends Handler
{

    final FootMarksActivity activity;

    FootMarksHandler(FootMarksActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message message)
    {
        super.handleMessage(message);
        switch (message.what)
        {
        case 101:
            // no more pages
            activity.lv_record.setLastLoading(true);
            activity.lv_record.setLoading(JYListView.REFRESHING);
            activity.lv_record.setBottomRefresh(false);
            break;
        case 102:
            // request failed
            activity.lv_record.setUpdateTime();
            activity.lv_record.setLoading(JYListView.REFRESHING);
            break;
        default:
            activity.adapter.refreshList(activity.records);
            // Jumps to the top only when the list holds exactly one page, for example 20 records
            // with a pageSize of 20, as after reloading a full first page.
            if (activity.records.size() == activity.pageSize)
                activity.lv_record.setSelection(0);
            activity.lv_record.setUpdateTime();
            activity.lv_record.setLoading(JYListView.REFRESHING);
            break;
        }
    }
}
