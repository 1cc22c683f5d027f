/*
 * Drives paging for the details screen's record list. Reaching the bottom loads the next page, and
 * pulling the header reloads from the start, both through the activity's loadRecords.
 */
package com.obnefen.zhcrm.module.crm.contract;

import android.widget.AbsListView;

import com.obnefen.zhcrm.widget.listview.IListviewListener;

class DetailsListviewListener implements IListviewListener {
    final ReceivableDetailsActivity activity;
    DetailsListviewListener(ReceivableDetailsActivity activity){
        this.activity = activity;
    }

    @Override
    public void bottomViewUpdateContent(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Fires only when the last visible row is the last item and the item count is not 2. Fast
        // scroll turns on past 100 items.
        if ((firstVisibleItem + visibleItemCount) == totalItemCount && (totalItemCount != 2)) {
            if (totalItemCount > 100){
                activity.lv_record.setFastScrollEnabled(true);
            }
            activity.lv_record.setLoading(1);
            activity.loadRecords(false);
        }
    }

    @Override
    public void headViewUpdateContent() {
        if (!(activity.lv_record.isBottomRefresh())) {
            activity.lv_record.setBottomRefresh(true);
        }
        activity.lv_record.setFastScrollEnabled(false);
        activity.loadRecords(true);
    }
}
