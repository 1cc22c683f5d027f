package com.obnefen.zhcrm.module.crm.customobject.activity;

import android.view.View;

/**
 * Cancelling the "关键字" chip of the open filter menu: the advanced search drops its keyWord value.
 */
class SpecialKeywordClickListener implements View.OnClickListener {

    final DataListActivity activity;

    SpecialKeywordClickListener(DataListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Taps while the menu is hidden are ignored, so a chip can only be cleared from the open
        // menu.
        if (activity.menuView.getVisibility() != View.VISIBLE) {
            return;
        }
        // The keyword is set to null here, while the phone chip writes an empty string instead.
        activity.extraParams.put("keyWord", null);
        activity.menuView.removeTipItem("关键字");
        activity.menuView.setSpecCancelTrue("关键字");
    }
}
