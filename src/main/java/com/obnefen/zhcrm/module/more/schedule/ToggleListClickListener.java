package com.obnefen.zhcrm.module.more.schedule;

import android.view.View;

import com.obnefen.zhcrm.R;

/**
 * Switches the calendar between list and calendar-only display.
 */
class ToggleListClickListener implements View.OnClickListener {
    final ScheduleManageActivity activity;

    ToggleListClickListener(ScheduleManageActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Hiding the list sets mode 102 and calendar mode 0; showing sets 101 and mode 1 and
        // reloads the list. This branch does not make linear_list visible itself.
        if (activity.linear_list.getVisibility() == View.VISIBLE) {
            activity.linear_list.setVisibility(View.GONE);
            activity.btnChange.setImageResource(R.drawable.icon_schedule_arrow_up);
            activity.displayMode = 102;
            activity.calendarHelper.refreshCalendar(0, activity.dayKeys, activity.pageListener.getCurrentPage());
        } else {
            activity.btnChange.setImageResource(R.drawable.icon_schedule_arrow_down);
            activity.displayMode = 101;
            activity.calendarHelper.refreshCalendar(1, activity.dayKeys, activity.pageListener.getCurrentPage());
            activity.refreshList(1);
        }
    }
}
