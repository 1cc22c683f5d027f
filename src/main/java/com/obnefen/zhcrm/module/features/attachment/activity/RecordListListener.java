/*
 * Connects RecordListview's gestures to FileRecordActivity. A header pull turns bottom loading
 * back on, which RefreshHandler turns off after the last page, and reloads page 1. Reaching the
 * end of the list asks for the next page.
 */
package com.obnefen.zhcrm.module.features.attachment.activity;

import android.widget.AbsListView;

import com.obnefen.zhcrm.widget.listview.IListviewListener;

class RecordListListener implements IListviewListener {

    final FileRecordActivity activity;

    RecordListListener(FileRecordActivity activity){
        this.activity = activity;
    }

    @Override
    public void headViewUpdateContent() {
        if (!activity.lv_record.isBottomRefresh()) {
            activity.lv_record.setBottomRefresh(true);
        }
        activity.lv_record.setFastScrollEnabled(false);
        activity.loadData(true);
    }

    @Override
    public void bottomViewUpdateContent(AbsListView view, int firstVisibleItem, int visibleItemCount,
                                        int totalItemCount) {
        // Acts only when the last item is visible. A total of 2 is skipped, and above 100 items
        // fast scroll is turned on before the loading indicator starts.
        if ((firstVisibleItem + visibleItemCount) == totalItemCount) {
            if (totalItemCount != 2) {
                if (totalItemCount > 100)
                    activity.lv_record.setFastScrollEnabled(true);
                activity.lv_record.setLoading(1);
                activity.loadData(false);
            }
        }
    }

}
