/*
 * Keeps OpenBillActivity.pendingIndex in step with the selected item, where -1 means none.
 */
package com.obnefen.zhcrm.module.crm.option;

import com.obnefen.zhcrm.module.crm.customobject.field.FormItem;

class OpenBillIndexListener implements IndexSelectListener {

    final OpenBillActivity activity;

    OpenBillIndexListener(OpenBillActivity openbillactivity) {
        this.activity = openbillactivity;
    }

    @Override
    public void onIndexSelected(int i) {
        // The old selection in items gets onFocus before it is replaced; the first selection skips
        // this.
        if (activity.pendingIndex != -1) {
            ((FormItem) activity.items.get(activity.pendingIndex)).onFocus();
            activity.pendingIndex = i;
        } else {
            activity.pendingIndex = i;
        }
    }
}
