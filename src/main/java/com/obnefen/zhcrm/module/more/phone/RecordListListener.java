/*
 * Drives paging of the activity's lv_record list. Reaching the bottom loads more through
 * loadRecords(false). The header refresh turns bottom refresh back on, disables fast scroll and
 * reloads through loadRecords(true).
 */
package com.obnefen.zhcrm.module.more.phone;

import android.widget.AbsListView;

import com.obnefen.zhcrm.widget.listview.IListviewListener;

class RecordListListener
        implements IListviewListener {
    
    final DialActivity activity;
    
    RecordListListener(DialActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public void bottomViewUpdateContent(AbsListView view,
                                        int firstVisibleItem,
                                        int visibleItemCount,
                                        int totalItemCount) {
        // The bottom is reached when the last visible row is the last item, e.g. first 90 +
        // visible 10 == total 100; a total of exactly 2 is excluded. Fast scroll is switched on
        // only above 100 items.
        if (firstVisibleItem + visibleItemCount == totalItemCount &&
                totalItemCount != 2) {// 滑动在底部了
            
            if (totalItemCount > 100) {
                this.activity.lv_record.setFastScrollEnabled(true);
            }
            
            this.activity.loadRecords(false);
        }
    }
    
    @Override
    public void headViewUpdateContent() {
        if (!this.activity.lv_record.isBottomRefresh()) {
            this.activity.lv_record.setBottomRefresh(true);
        }
        
        this.activity.lv_record.setFastScrollEnabled(false);
        this.activity.loadRecords(true);
    }
}
