/*
 * Drives paging of AddCheckInActivity's record list. Scrolling to the last item loads the next
 * page with the current filter, and pulling down clears the filter and reloads from the first
 * page.
 */
package com.obnefen.zhcrm.module.work.checkin;

import android.widget.AbsListView;

import com.obnefen.zhcrm.widget.listview.IListviewListener;

class RecordListListener implements IListviewListener {
    
    final AddCheckInActivity activity;
    
    RecordListListener(AddCheckInActivity activity){
        this.activity = activity;
    }
            
    @Override
    public void bottomViewUpdateContent(AbsListView view,
            int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // The end is reached when the last visible position equals the total. A total of exactly 2
        // returns without loading, and a total above 100 turns fast scroll on before the next page
        // is requested.
        if ((firstVisibleItem + visibleItemCount) == totalItemCount) {  
            if (totalItemCount == 2)
                return;
            if (totalItemCount > 100)
                activity.lv_record.setFastScrollEnabled(true);
            activity.lv_record.setLoading(1);
            activity.recordAdapter.loadPage(false, activity.filterDateStart, activity.filterDateEnd);
        }
    }
    
    @Override
    public void headViewUpdateContent() {
        if (!activity.lv_record.isBottomRefresh()) {
            activity.lv_record.setBottomRefresh(true);
        }
        activity.lv_record.setFastScrollEnabled(false);
        // Both filters are nulled before the reload, so a pull-down drops any filter picked in the
        // dialog.
        activity.filterDateStart = null;
        activity.filterDateEnd = null;
        activity.recordAdapter.loadPage(true, activity.filterDateStart, activity.filterDateEnd);
    }
}
