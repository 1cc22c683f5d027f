/*
 * Applies the month chosen in the date dialog. It shows the month as yyyy-MM, closes the dialog,
 * stores that month's first day (the text plus -01) and its last day as the range, and requests
 * the honor list for them.
 */
package com.obnefen.zhcrm.module.more.honorwall;

import android.view.View;

import com.obnefen.zhcrm.utils.date.DateUtils;

import java.text.SimpleDateFormat;
import java.util.Date;

/*** 月份点击 * */
class MonthPickListener implements View.OnClickListener {

    final HonorWallActivity activity;

    MonthPickListener(HonorWallActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        Date date = activity.dateDialog.getSelectedDate();
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM");
        String dateStr = format.format(date);
        activity.tv_date_month.setText(dateStr);
        activity.dateDialog.dismiss();
        // HeadRefreshListener and ProjectItemClickListener reuse these two fields whenever the
        // left tab is selected.
        activity.todayDate = dateStr + "-01";
        activity.monthEndDate = DateUtils.lastDayOfMonth(dateStr);
        activity.requestHonorList(activity.todayDate, activity.monthEndDate);
    }

}
