/*
 * Confirm handler for the end-date picker on the schedule detail screen. It reads the picked date
 * and rejects one earlier than today with a warning. Otherwise it shows the date and submits the
 * schedule's id with the new end date.
 */
package com.obnefen.zhcrm.module.more.schedule;

import android.view.View;

import com.obnefen.zhcrm.R;
import com.obnefen.zhcrm.utils.CommonUtils;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

class EndTimeClickListener implements View.OnClickListener {
    final ScheduleDetailActivity.ActionClickListener holder;
    final JSONObject json;

    EndTimeClickListener(ScheduleDetailActivity.ActionClickListener holder, JSONObject json) {
        this.holder = holder;
        this.json = json;
    }

    @Override
    public void onClick(View v) {
        holder.activity.dateDialog.clearPickerFocus();
        Date date = holder.activity.dateDialog.getSelectedDate();
        Date end = new Date();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        // Both strings use yyyy-MM-dd, so comparing them as text orders them by day: picking
        // yesterday compares less than today and is rejected, picking today compares equal and
        // passes.
        String endStr = sdf.format(end);
        // endTime is stored before the check, so a rejected date still stays in the activity's
        // endTime.
        holder.activity.endTime = sdf.format(date);
        // the end date must not lie before today
        if (endStr.compareTo(holder.activity.endTime) > 0) {
            CommonUtils.showToast(holder.activity, holder.activity.getResources().getString(R.string.schedule_manager_end_time_warm));
            return;
        }
        // The dialog is closed only after the check passes, so after a rejection it stays open for
        // another pick.
        holder.activity.dateDialog.dismissDialog();
        holder.textView.setText(holder.activity.endTime);
        try {
            json.put("id", holder.activity.dataId);
            json.put("endTimeStr", holder.activity.endTime);
            holder.activity.submitSchedule(json);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
