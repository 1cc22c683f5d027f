/*
 * Confirms the date picker of AddVisitPlanActivity, storing the chosen day as a yyyy-MM-dd string,
 * its weekday number and its day of month on the activity, then closing the dialog.
 */
package com.obnefen.zhcrm.module.work.option;

import android.view.View;

import com.obnefen.zhcrm.utils.date.DateUtils;

import java.text.SimpleDateFormat;
import java.util.Date;

class VisitPlanDateClickListener implements View.OnClickListener {

    final AddVisitPlanActivity activity;

    VisitPlanDateClickListener(AddVisitPlanActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.datePickerDialog.clearPickerFocus();
        Date date = activity.datePickerDialog.getSelectedDate();
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
        activity.visitDate = formatter.format(date);
        activity.tv_select_date.setText(activity.visitDate);
        activity.weekDays = DateUtils.getWeekdayNumber(activity.visitDate);
        // getDate() gives the day of month without padding, so the 5th becomes "5" while visitDate
        // shows "05".
        activity.monthDay = String.valueOf(date.getDate());
        activity.datePickerDialog.dismiss();
    }
}
