/*
 * Click handler on ScheduleManageActivity that opens AddScheduleActivity with request code 1, so
 * the new schedule's result comes back to that same activity.
 */
package com.obnefen.zhcrm.module.more.schedule;

import android.content.Intent;
import android.view.View;

class AddScheduleActivityClickListener implements View.OnClickListener{
    final ScheduleManageActivity activity;

    AddScheduleActivityClickListener(ScheduleManageActivity activity){
        this.activity = activity;
    }

    @Override
    public void onClick(View v){
        Intent intent = new Intent(activity,AddScheduleActivity.class);
        activity.startActivityForResult(intent,1);
    }
}
