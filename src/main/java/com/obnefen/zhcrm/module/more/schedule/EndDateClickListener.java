/*
 * Checks the end date picked in the activity's date dialog. A day before today shows a warning
 * toast and keeps the dialog open. Any other day closes the dialog and is shown in
 * tv_select_end_time.
 */
package com.obnefen.zhcrm.module.more.schedule;

import android.view.View;

import com.obnefen.zhcrm.R;
import com.obnefen.zhcrm.utils.CommonUtils;

import java.text.SimpleDateFormat;
import java.util.Date;

class EndDateClickListener implements View.OnClickListener {
    final AddScheduleActivity activity;

    EndDateClickListener(AddScheduleActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.dateDialog.clearPickerFocus();
        Date schduleTime = activity.dateDialog.getSelectedDate();
        Date nowStr = new Date();
        SimpleDateFormat sim = new SimpleDateFormat("yyyy-MM-dd");
        String nowDate = sim.format(nowStr);
        activity.endTime = sim.format(schduleTime);
        // Both strings are zero-padded yyyy-MM-dd, so string order matches date order. Only a day
        // before today fails; today itself is accepted.
        if (nowDate.compareTo(activity.endTime) > 0) {
            CommonUtils.showToast(activity, activity.getResources().getString(R.string.schedule_manager_end_time_warm));
        } else {
            activity.dateDialog.dismissDialog();
            activity.tv_select_end_time.setText(activity.endTime);
        }
    }
}
