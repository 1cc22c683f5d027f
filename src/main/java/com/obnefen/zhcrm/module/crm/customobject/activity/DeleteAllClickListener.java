package com.obnefen.zhcrm.module.crm.customobject.activity;

import android.view.View;

/**
 * Clears every filter chip and the advanced search values, then reloads the list.
 */
class DeleteAllClickListener implements View.OnClickListener {

    final DataListActivity activity;

    DeleteAllClickListener(DataListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // extraParams may be null, so it is checked before clearing.
        if (activity.extraParams != null) {
            activity.extraParams.clear();
        }
        activity.menuView.resetMenu();
        // The list is reloaded after both resets, so it reflects no filters at all.
        activity.reloadList();
    }
}
