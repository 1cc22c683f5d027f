/*
 * Toggles the reject-way option panel of WorkFlowRejectActivity on each click: a VISIBLE panel is
 * hidden with GONE, and any other state (INVISIBLE or GONE) is made VISIBLE.
 */
package com.obnefen.zhcrm.module.crm.workprocess;

import android.view.View;

/**
 * 选择驳回方式
 */
class ChooseWayToggleListener implements View.OnClickListener {

    final WorkFlowRejectActivity activity;

    ChooseWayToggleListener(WorkFlowRejectActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (activity.ll_chooseWayItem.getVisibility() == View.VISIBLE) {
            activity.ll_chooseWayItem.setVisibility(View.GONE);
        } else {
            activity.ll_chooseWayItem.setVisibility(View.VISIBLE);
        }
    }
}
