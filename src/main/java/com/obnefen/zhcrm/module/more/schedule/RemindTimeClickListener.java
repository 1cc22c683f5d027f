/*
 * Confirm handler for the reminder-time picker on the schedule detail screen. It formats the
 * picked date and time, shows it, and submits the schedule's id, reminder time, advance times, end
 * date, repeat type and remind flag in one request.
 */
package com.obnefen.zhcrm.module.more.schedule;

import android.text.TextUtils;
import android.view.View;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

class RemindTimeClickListener implements View.OnClickListener {
    final ScheduleDetailActivity.ActionClickListener holder;
    final JSONObject json;

    RemindTimeClickListener(ScheduleDetailActivity.ActionClickListener holder, JSONObject json) {
        this.holder = holder;
        this.json = json;
    }

    @Override
    public void onClick(View v) {
        holder.activity.dateDialog.clearPickerFocus();
        Date date = holder.activity.dateDialog.getSelectedDate();
        // Unlike the end-date picker, no check is made, so the dialog closes for any picked time.
        holder.activity.dateDialog.dismissDialog();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String dateStr = sdf.format(date);
        holder.activity.remindTime = dateStr;
        holder.textView.setText(holder.activity.remindTime);
        try {
            json.put("id", holder.activity.dataId);
            json.put("remindTime", holder.activity.remindTime);
            json.put("multiAheadTime", holder.activity.multiAheadTime);
            // An empty end date is replaced with 1900-01-01 and written back to the activity, so
            // later submits send it too.
            if (TextUtils.isEmpty(holder.activity.endTime)) {
                holder.activity.endTime = "1900-01-01";
            }
            json.put("endTimeStr", holder.activity.endTime);
            json.put("repeatType", holder.activity.repeatType);
            // A multiAheadTime of "-1" sends isRemind -1 and any other value sends 1, matching the
            // list adapter, which hides the alarm icon for "-1".
            if (holder.activity.multiAheadTime.equals("-1")) {
                json.put("isRemind", -1);
            } else {
                json.put("isRemind", 1);
            }
            holder.activity.submitSchedule(json);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
