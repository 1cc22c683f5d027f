/*
 * Receives the month text and week value picked in the week dialog, stores both on the activity
 * unchanged, requests the list by week with the value plus one, and closes the dialog.
 */
package com.obnefen.zhcrm.module.more.honorwall;

import com.obnefen.zhcrm.widget.wheel.adapter.HonorWeekDialog;

/*** 周 * */
class WeekSelectListener implements HonorWeekDialog.HonorSucessCilck {
    final HonorWallActivity activity;

    WeekSelectListener(HonorWallActivity activity) {
        this.activity = activity;
    }

    @Override
    public void wheelClick(String top, int size) {
        activity.selectedWeek = size;
        activity.selectedMonth = top;
        // The stored selectedWeek keeps the value as received, while the request gets size + 1.
        activity.requestHonorListByWeek(top, size + 1);
        activity.weekDialog.dismiss();
    }
}
