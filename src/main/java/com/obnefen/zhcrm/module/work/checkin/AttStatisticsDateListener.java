/*
 * Confirm handler for the month picker: it stores the chosen month, displays it and reloads the
 * statistics for it.
 */
package com.obnefen.zhcrm.module.work.checkin;

import android.view.View;

import java.text.SimpleDateFormat;
import java.util.Date;

class AttStatisticsDateListener implements View.OnClickListener {

    final AttStatisticsActivity activity;

    AttStatisticsDateListener(AttStatisticsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        Date date = activity.dateDialog.getSelectedDate();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM");
        activity.selectedYearMonth = sdf.format(date);
        activity.tv_time_select.setText(activity.selectedYearMonth);
        // Date.getYear counts from 1900 and getMonth counts from 0, so both are shifted. The month
        // is not padded, so January is sent as "1" while selectedYearMonth shows "01".
        activity.year = String.valueOf(date.getYear() + 1900);
        activity.month = String.valueOf(date.getMonth() + 1);

        // The tab marker is moved back to the absence row, index 0, before the reload.
        activity.moveTriangle(activity.lin_absence, 0);
        activity.loadStatistics(activity.year, activity.month);

        activity.dateDialog.dismiss();
    }
}
