/*
 * Handles pull-to-refresh and load-more for the fragment's lv_record list, working directly on the
 * fragment's fields. A head refresh turns bottom loading back on, turns fast scroll off and calls
 * requestPage(true). Reaching the end of the list sets the loading state and calls
 * requestPage(false).
 */
package com.obnefen.zhcrm.module.crm.customobject.fragment;

import android.widget.AbsListView;

import com.obnefen.zhcrm.widget.listview.IListviewListener;

class WorkFlowListListener implements IListviewListener {

    private final ObjectWorkFlowFragment workFlowFragment;

    WorkFlowListListener(ObjectWorkFlowFragment workFlowFragment) {
        this.workFlowFragment = workFlowFragment;
    }


    @Override
    public void headViewUpdateContent() {
        if (!workFlowFragment.lv_record.isBottomRefresh()) {
            workFlowFragment.lv_record.setBottomRefresh(true);
        }
        workFlowFragment.lv_record.setFastScrollEnabled(false);
        workFlowFragment.requestPage(true);
    }

    @Override
    public void bottomViewUpdateContent(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // The end is reached when first plus visible equals total. A total of exactly 2 is
        // excluded. Fast scroll is enabled only after more than 100 items, for example at 120
        // rows.
        if ((firstVisibleItem + visibleItemCount == totalItemCount) && totalItemCount != 2) {
            if (totalItemCount > 100) {
                workFlowFragment.lv_record.setFastScrollEnabled(true);
            }
            workFlowFragment.lv_record.setLoading(1);
            workFlowFragment.requestPage(false);
        }
    }
}
