/*
 * Removes a filter tag when it is tapped while the multi-menu view is visible: it deletes the
 * tapped view, removes the tip for itemTag and calls setSpecCancelTrue for that tag.
 */
package com.obnefen.zhcrm.module.crm.customobject.activity;

import android.view.View;

class SalesDataTagClickListener implements View.OnClickListener {
    final SalesDataListActivity activity;
    final String itemTag;

    SalesDataTagClickListener(SalesDataListActivity activity, String itemTag) {
        this.activity = activity;
        this.itemTag = itemTag;
    }

    @Override
    public void onClick(View v) {
        if (activity.templateView.getMutilMenuView().getVisibility() == View.VISIBLE) {
            activity.templateView.getMutilMenuView().deleteItem(v);
            activity.templateView.getMutilMenuView().removeTipItem(itemTag);
            activity.templateView.getMutilMenuView().setSpecCancelTrue(itemTag);
        }
    }
}
