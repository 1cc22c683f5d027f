/*
 * Drives product-list paging: pulling the header reloads from scratch for the current typeId, and
 * reaching the last item loads the next page.
 */
package com.obnefen.zhcrm.module.crm.customobject.activity;

import android.widget.AbsListView;

import com.obnefen.zhcrm.widget.listview.IListviewListener;

class ProductListScrollListener implements IListviewListener {
    final ProductListActivity activity;

    ProductListScrollListener(ProductListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void headViewUpdateContent() {
        // A refresh turns bottom loading back on and fast scroll off before reloading.
        if (!activity.lv_product_list.isBottomRefresh()) {
            activity.lv_product_list.setBottomRefresh(true);
        }
        activity.lv_product_list.setFastScrollEnabled(false);
        activity.loadData(true, activity.typeId);
    }

    @Override
    public void bottomViewUpdateContent(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Fires only when the last item is visible and the total is not 2; above 100 items, fast
        // scroll is also enabled.
        if ((firstVisibleItem + visibleItemCount == totalItemCount)
                && totalItemCount != 2) {
            if (totalItemCount > 100) {
                activity.lv_product_list.setFastScrollEnabled(true);
            }
            activity.lv_product_list.setLoading(1);
            activity.loadData(false, activity.typeId);
        }
    }
}
