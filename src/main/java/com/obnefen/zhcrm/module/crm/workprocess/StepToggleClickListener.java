/*
 * Toggles the reject-step list for a chosen reject way. A non-empty ll_step is cleared, and an
 * empty one is rebuilt from rejectInfo's currentTask by calling showStepList with false.
 */
package com.obnefen.zhcrm.module.crm.workprocess;

import android.view.View;

class StepToggleClickListener implements View.OnClickListener {
    final RejectWayClickListener parent;

    StepToggleClickListener(RejectWayClickListener rejectWayClickListener) {
        this.parent = rejectWayClickListener;
    }

    @Override
    public void onClick(View v) {
        if (parent.activity.ll_step.getChildCount() != 0) {
            parent.activity.ll_step.removeAllViews();
        } else {
            parent.activity.showStepList(parent.activity.rejectInfo.optJSONObject("currentTask"), false);
        }
    }
}
