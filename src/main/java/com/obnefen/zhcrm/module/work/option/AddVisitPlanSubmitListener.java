package com.obnefen.zhcrm.module.work.option;

import android.view.View;

/**
 * The submit button only sends the visit plan when validateInput() returns true.
 */
class AddVisitPlanSubmitListener implements View.OnClickListener {

    final AddVisitPlanActivity activity;

    AddVisitPlanSubmitListener(AddVisitPlanActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        // When validateInput() returns false, nothing is submitted and no message is shown
        // here.
        if (activity.validateInput()) activity.submitVisitPlan();
    }
}
