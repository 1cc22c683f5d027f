/*
 * Drives paging for the situation screen's list. Pulling the header calls requestRecords(true) for
 * page 1, and scrolling to the bottom calls requestRecords(false).
 */
package com.obnefen.zhcrm.module.crm.contract;

import android.widget.AbsListView;

import com.obnefen.zhcrm.widget.listview.IListviewListener;

class ReceivableListviewListener implements IListviewListener {
    final ReceivableSituationActivity activity;

    ReceivableListviewListener(ReceivableSituationActivity activity){
        this.activity = activity;
    }

    @Override
    public void headViewUpdateContent() {
        // requestRecords turns bottom refresh off once currentPage passes pageCount, so a head
        // refresh must switch it back on before paging can resume.
        if (!(activity.lv_record.isBottomRefresh())) {
            activity.lv_record.setBottomRefresh(true);
        }
        activity.lv_record.setFastScrollEnabled(false);
        activity.requestRecords(true);
    }

    @Override
    public void bottomViewUpdateContent(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if ((firstVisibleItem + visibleItemCount) == totalItemCount && (totalItemCount != 2)) {
            if (totalItemCount > 100){
                activity.lv_record.setFastScrollEnabled(true);
            }
            // setLoading(1) marks a load as started; showRecords sets 2 when the response arrives.
            activity.lv_record.setLoading(1);
            activity.requestRecords(false);
        }
    }
}
