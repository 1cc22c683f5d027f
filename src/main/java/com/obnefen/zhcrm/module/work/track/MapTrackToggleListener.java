/*
 * Toggles MapTrackActivity between showing and hiding linear_mapView, keeping the arrow icon,
 * viewMode and calendar mode in step with that state.
 */
package com.obnefen.zhcrm.module.work.track;

import android.view.View;

import com.obnefen.zhcrm.R;

class MapTrackToggleListener implements View.OnClickListener {

    final MapTrackActivity activity;

    MapTrackToggleListener(MapTrackActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Hidden state is viewMode 102 with calendar mode 0; shown state is viewMode 101 with
        // calendar mode 1. The showing branch does not set linear_mapView's visibility itself but
        // calls switchView(1).
        if (activity.linear_mapView.getVisibility() == View.VISIBLE) {
            activity.linear_mapView.setVisibility(View.GONE);
            activity.btnChange.setImageResource(R.drawable.icon_arrow_up);
            activity.viewMode = 102;
            activity.calendarManager.refreshCalendar(0, activity.selectedDates, activity.pagerListener.getCurrentPage());
        } else {
            activity.viewMode = 101;
            activity.btnChange.setImageResource(R.drawable.icon_arrow_down);
            activity.calendarManager.refreshCalendar(1, activity.selectedDates, activity.pagerListener.getCurrentPage());
            activity.switchView(1);
        }
    }
}
