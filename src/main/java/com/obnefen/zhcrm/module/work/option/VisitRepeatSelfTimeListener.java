/*
 * Switches VisitRepeatActivity to the custom repeat option: it clears the preset choices, marks
 * the custom entry selected, and opens the custom dialog.
 */
package com.obnefen.zhcrm.module.work.option;

import android.view.View;

class VisitRepeatSelfTimeListener implements View.OnClickListener {

    final VisitRepeatActivity activity;

    VisitRepeatSelfTimeListener(VisitRepeatActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.rg_top.clearCheck();
        activity.tv_self_time.setSelected(true);
        // Values below 1 are raised to 1 so the dialog starts from a valid count and unit.
        if (activity.repeatType < 1) {
            activity.repeatType = 1;
        }
        if (activity.repeatNum < 1) {
            activity.repeatNum = 1;
        }
        activity.showCustomDialog();
    }
}
