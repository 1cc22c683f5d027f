/*
 * Takes the execution time from the activity's date dialog and stores it as startTime. It shows
 * the time unless it is before the current moment, and it closes the dialog in both cases.
 */
package com.obnefen.zhcrm.module.more.schedule;

import android.view.View;

import com.obnefen.zhcrm.utils.CommonUtils;

import java.text.SimpleDateFormat;
import java.util.Date;

class ExecTimeClickListener implements View.OnClickListener {
    final AddScheduleActivity activity;

    ExecTimeClickListener(AddScheduleActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.dateDialog.clearPickerFocus();
        Date schduleTime = activity.dateDialog.getSelectedDate();
        SimpleDateFormat sim = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String nowStr = sim.format(new Date());
        activity.startTime = sim.format(schduleTime);

        // Fixed-width yyyy-MM-dd HH:mm:ss strings compare in time order, so a positive result
        // means the picked time has already passed.
        if (nowStr.compareTo(activity.startTime) > 0) {
            CommonUtils.showInfoMsg("执行时间必须大于当前时间");
        } else {
            activity.tv_action_name.setText(activity.startTime);
        }
        activity.dateDialog.dismissDialog();
    }
}
