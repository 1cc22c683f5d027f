package com.obnefen.zhcrm.module.crm.customobject.activity;

import android.view.View;

/**
 * Removes one selected filter tag, but only while the filter view is visible.
 */
class SalesDataTagClickListener implements View.OnClickListener {
    final SalesDataListActivity activity;
    final String itemTag;

    SalesDataTagClickListener(SalesDataListActivity activity, String itemTag) {
        this.activity = activity;
        this.itemTag = itemTag;
    }

    @Override
    public void onClick(View v) {
        if (activity.filterView.getVisibility() == View.VISIBLE) {
            activity.filterView.getMutilMenuView().deleteItem(v);
            activity.filterView.getMutilMenuView().removeTipItem(itemTag);
            activity.filterView.getMutilMenuView().setSpecCancelTrue(itemTag);
        }
    }
}
