package com.obnefen.zhcrm.module.crm.customobject.activity;

import android.view.View;

/**
 * Cancelling the "联系电话" chip of the open filter menu: the advanced search drops its mobile value.
 */
class SpecialPhoneClickListener implements View.OnClickListener {

    final DataListActivity activity;

    SpecialPhoneClickListener(DataListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Taps while the menu is hidden are ignored.
        if (activity.menuView.getVisibility() != View.VISIBLE) {
            return;
        }
        // The phone value is cleared to an empty string, not to null as the other chips are.
        activity.extraParams.put("mobile", "");
        activity.menuView.removeTipItem("联系电话");
        activity.menuView.setSpecCancelTrue("联系电话");
    }
}
