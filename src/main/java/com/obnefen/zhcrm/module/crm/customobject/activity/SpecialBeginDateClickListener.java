package com.obnefen.zhcrm.module.crm.customobject.activity;

import android.view.View;

/**
 * Cancelling the "开始时间" chip of the open filter menu: the advanced search drops its beginDate value.
 */
class SpecialBeginDateClickListener implements View.OnClickListener {

    final DataListActivity activity;

    SpecialBeginDateClickListener(DataListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Taps while the menu is hidden are ignored, so a chip can only be cleared from the open
        // menu.
        if (activity.menuView.getVisibility() != View.VISIBLE) {
            return;
        }
        // The date is set to null here, while the phone chip writes an empty string instead.
        activity.extraParams.put("beginDate", null);
        activity.menuView.removeTipItem("开始时间");
        activity.menuView.setSpecCancelTrue("开始时间");
    }
}
