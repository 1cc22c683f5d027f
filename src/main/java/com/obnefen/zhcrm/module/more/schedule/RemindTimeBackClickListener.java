package com.obnefen.zhcrm.module.more.schedule;

import android.view.View;

/**
 * Hands the back click to finishWithSelection, which returns the picked reminders.
 */
class RemindTimeBackClickListener implements View.OnClickListener {
    final RemindTimeActivity activity;

    RemindTimeBackClickListener(RemindTimeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.finishWithSelection();
    }
}
