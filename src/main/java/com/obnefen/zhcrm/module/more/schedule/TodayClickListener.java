/*
 * Sends a tap on the today button to ScheduleManageActivity.goToToday, which reloads today's
 * schedules.
 */
package com.obnefen.zhcrm.module.more.schedule;

import android.view.View;

class TodayClickListener implements View.OnClickListener {
    final ScheduleManageActivity activity;

    TodayClickListener(ScheduleManageActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.goToToday();
    }
}
