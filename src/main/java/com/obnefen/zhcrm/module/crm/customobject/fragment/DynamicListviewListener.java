/*
 * Paging callbacks for ObjectDynamicFragment's list: reaching the bottom asks for the next page,
 * pulling the header reloads from page 1, and both go through the fragment's requestPage.
 */
package com.obnefen.zhcrm.module.crm.customobject.fragment;

import android.widget.AbsListView;

import com.obnefen.zhcrm.widget.listview.IListviewListener;

class DynamicListviewListener
        implements IListviewListener {
    final ObjectDynamicFragment fragment;

    DynamicListviewListener(ObjectDynamicFragment objectDynamicFragment) {
        this.fragment = objectDynamicFragment;
    }

    @Override
    public void bottomViewUpdateContent(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Fires when the last item is visible, e.g. first 10 plus visible 5 equals total 15; a
        // total of exactly 2 never triggers loading.
        if ((firstVisibleItem + visibleItemCount == totalItemCount) && (totalItemCount != 2)) {
            if (totalItemCount > 100) {
                this.fragment.lv_record.setFastScrollEnabled(true);
            }
            this.fragment.lv_record.setLoading(1);
            this.fragment.requestPage(false);
        }
    }

    @Override
    public void headViewUpdateContent() {
        // requestPage turns bottom refresh off after the last page, so a head refresh turns it
        // back on before reloading.
        if (!this.fragment.lv_record.isBottomRefresh()) {
            this.fragment.lv_record.setBottomRefresh(true);
        }
        this.fragment.lv_record.setFastScrollEnabled(false);
        this.fragment.requestPage(true);
    }
}
