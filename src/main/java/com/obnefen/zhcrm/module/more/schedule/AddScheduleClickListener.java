/*
 * Forwards a tap on its view to AddScheduleActivity.submitSchedule, using the activity it was
 * built with.
 */
package com.obnefen.zhcrm.module.more.schedule;

import android.view.View;

class AddScheduleClickListener implements View.OnClickListener {
    final AddScheduleActivity activity;

    AddScheduleClickListener(AddScheduleActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.submitSchedule();
    }
}
