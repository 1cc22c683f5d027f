/*
 * Drives paging of the transaction list: pulling the header requests data from scratch, and
 * scrolling to the end requests the next page.
 */
package com.obnefen.zhcrm.module.crm.customobject.activity;

import android.widget.AbsListView;

import com.obnefen.zhcrm.widget.listview.IListviewListener;

class TransactScrollListener implements IListviewListener {
    final TransactListActivity activity;

    TransactScrollListener(TransactListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void headViewUpdateContent() {
        // A refresh first re-enables bottom loading and disables fast scroll.
        if (!activity.recordListView.isBottomRefresh()) {
            activity.recordListView.setBottomRefresh(true);
        }
        activity.recordListView.setFastScrollEnabled(false);
        // 下拉刷新
        activity.requestData(true);
    }

    @Override
    public void bottomViewUpdateContent(AbsListView view, int firstVisibleItem,
                                        int visibleItemCount, int totalItemCount) {
        // Loads more only when the last visible item is the last item and the total is not 2;
        // lists longer than 100 items also get fast scroll.
        if ((firstVisibleItem + visibleItemCount == totalItemCount) && totalItemCount != 2) {
            if (totalItemCount > 100) {
                activity.recordListView.setFastScrollEnabled(true);
            }
            activity.recordListView.setLoading(1);
            activity.requestData(false);
        }
    }
}
