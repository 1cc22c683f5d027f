package com.obnefen.zhcrm.module.crm.contract;

import android.widget.AbsListView;

import com.obnefen.zhcrm.widget.listview.IListviewListener;

class ReceivableListviewListener implements IListviewListener {
    final ReceivableSituationActivity a;

    ReceivableListviewListener(ReceivableSituationActivity d){
        a =d;
    }

    @Override
    public void headViewUpdateContent() {
        if (!(a.lv_record.isBottomRefresh())) {
            a.lv_record.setBottomRefresh(true);
        }
        // Fast scroll is turned off on refresh; the bottom trigger turns it back on only past 100
        // items.
        a.lv_record.setFastScrollEnabled(false);
        a.requestRecords(true);
    }

    @Override
    public void bottomViewUpdateContent(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Same trigger rule as DetailsListviewListener: last item visible and total item count not
        // 2.
        if ((firstVisibleItem + visibleItemCount) == totalItemCount && (totalItemCount != 2)) {
            if (totalItemCount > 100){
                a.lv_record.setFastScrollEnabled(true);
            }
            a.lv_record.setLoading(1);
            a.requestRecords(false);
        }
    }
}
