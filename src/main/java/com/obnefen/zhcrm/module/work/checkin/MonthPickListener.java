/*
 * Applies the month chosen in the activity's date picker. It stores the month as "yyyy-MM" and as
 * separate year and month strings, reloads records for that month and user, then closes the
 * picker.
 */
package com.obnefen.zhcrm.module.work.checkin;

import android.view.View;

import java.text.SimpleDateFormat;
import java.util.Date;

class MonthPickListener implements View.OnClickListener {
    final MyCheckListActivity activity;

    MonthPickListener(MyCheckListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        Date date = activity.datePicker.getSelectedDate();
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM");
        activity.selectedYearMonth = format.format(date);
        // Date counts years from 1900 and months from 0, so March 2024 gives year "2024" and month
        // "3", with no leading zero.
        activity.year = String.valueOf(date.getYear() + 1900);
        activity.month = String.valueOf(date.getMonth() + 1);
        activity.loadRecords(activity.year, activity.month, activity.userId);
        activity.datePicker.dismiss();
    }
}
