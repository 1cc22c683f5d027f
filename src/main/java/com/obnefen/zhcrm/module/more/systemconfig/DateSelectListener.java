package com.obnefen.zhcrm.module.more.systemconfig;

import android.view.View;

import java.util.Calendar;

/**
 * Confirm button of the close-time picker: saves the picked hour and minute as the new close
 * time and closes the picker.
 */
class DateSelectListener implements View.OnClickListener {
    final TrackSettingActivity activity;

    DateSelectListener(TrackSettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.dateDialog.clearPickerFocus();
        Calendar picked = Calendar.getInstance();
        picked.setTime(activity.dateDialog.getSelectedDate());
        activity.dateDialog.dismissDialog();
        // The date part of the picked value is dropped and only the hour of day (0–23) and minute
        // are sent. The 0 and -1 are the markers for leaving the interval and the warn switch
        // unchanged.
        activity.saveSettings(new int[]{picked.get(Calendar.HOUR_OF_DAY), picked.get(Calendar.MINUTE)}, 0, -1);
    }
}
