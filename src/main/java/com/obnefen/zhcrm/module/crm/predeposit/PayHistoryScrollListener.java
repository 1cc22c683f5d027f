/*
 * Drives paging for PayHistoryListActivity's list. Reaching the bottom asks for the next page, and
 * a pull at the head reloads from scratch; both go through activity.loadData.
 */
package com.obnefen.zhcrm.module.crm.predeposit;

import android.widget.AbsListView;

import com.obnefen.zhcrm.widget.listview.IListviewListener;

class PayHistoryScrollListener implements IListviewListener {
    final PayHistoryListActivity activity;
    
    PayHistoryScrollListener(PayHistoryListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void bottomViewUpdateContent(AbsListView view,
            int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Fires when the last visible row is the last item; a total of exactly 2 items is
        // excluded.
        if (firstVisibleItem + visibleItemCount == totalItemCount && totalItemCount != 2) {
            // Fast scroll is turned on only once more than 100 items are present.
            if (totalItemCount > 100) {
                activity.lv_record.setFastScrollEnabled(true);
            }
            // With needPage -1 the list is unpaged, so reaching the bottom never loads more.
            if (activity.needPage != -1) {
                activity.lv_record.setLoading(1);
                activity.loadData(false);
            }
        }
    }

    @Override
    public void headViewUpdateContent() {
        // A head refresh turns bottom refresh back on and fast scroll off before loadData(true)
        // reloads.
        if(!activity.lv_record.isBottomRefresh()){
            activity.lv_record.setBottomRefresh(true);
        }
        activity.lv_record.setFastScrollEnabled(false);
        activity.loadData(true);
    }

}
