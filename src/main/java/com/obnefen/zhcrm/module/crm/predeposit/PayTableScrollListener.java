/*
 * Drives paging for PayTableActivity's list. Reaching the bottom loads more through
 * loadData(false), and a pull at the head reloads through loadData(true).
 */
package com.obnefen.zhcrm.module.crm.predeposit;

import android.widget.AbsListView;

import com.obnefen.zhcrm.widget.listview.IListviewListener;

class PayTableScrollListener implements IListviewListener {
    final PayTableActivity activity;
    
    PayTableScrollListener(PayTableActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public void bottomViewUpdateContent(AbsListView view,
            int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Uses the same bottom test as the history list but has no unpaged check, so every bottom
        // hit with a total other than 2 sets loading state 1 and loads.
        if (firstVisibleItem + visibleItemCount == totalItemCount && totalItemCount != 2) {
            if (totalItemCount > 100) {
                activity.lv_record.setFastScrollEnabled(true);
            }
            activity.lv_record.setLoading(1);
            activity.loadData(false);
        }
    }

    @Override
    public void headViewUpdateContent() {
        // Bottom refresh is switched back on and fast scroll off before the reload starts.
        if(!activity.lv_record.isBottomRefresh()){
            activity.lv_record.setBottomRefresh(true);
        }
        activity.lv_record.setFastScrollEnabled(false);
        activity.loadData(true);
    }

}
