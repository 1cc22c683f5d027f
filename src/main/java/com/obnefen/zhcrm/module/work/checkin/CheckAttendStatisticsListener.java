/*
 * Click handler that opens AttStatisticsActivity from CheckAttendActivity without passing any
 * extras.
 */
package com.obnefen.zhcrm.module.work.checkin;

import android.content.Intent;
import android.view.View;

class CheckAttendStatisticsListener implements View.OnClickListener {

    final CheckAttendActivity activity;

    CheckAttendStatisticsListener(CheckAttendActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(activity, AttStatisticsActivity.class);
        activity.startActivity(intent);
    }
}
