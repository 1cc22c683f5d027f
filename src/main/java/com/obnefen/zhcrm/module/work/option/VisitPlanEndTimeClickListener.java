/*
 * Validates the end date chosen for a repeating visit plan: it must lie between today and the same
 * day one year ahead, both inclusive, otherwise a toast explains the limit and the picker stays
 * open.
 */
package com.obnefen.zhcrm.module.work.option;

import android.view.View;

import com.obnefen.zhcrm.R;
import com.obnefen.zhcrm.config.AppLog;
import com.obnefen.zhcrm.utils.CommonUtils;

import java.text.SimpleDateFormat;
import java.util.Date;

class VisitPlanEndTimeClickListener implements View.OnClickListener {

    final AddVisitPlanActivity activity;

    VisitPlanEndTimeClickListener(AddVisitPlanActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.datePickerDialog.clearPickerFocus();
        Date date = activity.datePickerDialog.getSelectedDate();
        Date now = new Date();

        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
        String currentTime = formatter.format(now); //当前时间
        activity.endDate = formatter.format(date); //结束时间

        // getYear() counts from 1900, so adding 1901 gives next year's number, which replaces the
        // first four characters of today's string to form the upper limit.
        String afterOneYearTime = (now.getYear() + 1901) + currentTime.substring(4); //从当前时间起一年后

        AppLog.e("==========","========"+afterOneYearTime);
        // Plain string comparison works because yyyy-MM-dd is fixed width and ordered from year to
        // day; endDate is already stored on the activity even when it is rejected.
        if (currentTime.compareTo(activity.endDate) > 0) {
            CommonUtils.showToast(activity, activity.getResources().getString(R.string.visit_repeat_option_time));
        } else if (activity.endDate.compareTo(afterOneYearTime) > 0) {
            CommonUtils.showToast(activity, activity.getResources().getString(R.string.visit_repeat_option_time_local));
        } else {
            activity.datePickerDialog.dismiss();
            activity.tv_select_end_time.setText(activity.endDate);
        }
    }
}
