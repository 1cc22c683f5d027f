/*
 * Ends the reminder picker with RESULT_OK, SELECT_VALUE "-1" and SELECT_NAME "不提醒", the entry that
 * stands for choosing no reminder.
 */
package com.obnefen.zhcrm.module.more.schedule;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

class NoRemindClickListener implements View.OnClickListener {
    final RemindTimeActivity activity;

    NoRemindClickListener(RemindTimeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        Intent intent = new Intent();
        intent.putExtra("SELECT_VALUE", "-1");
        intent.putExtra("SELECT_NAME", "不提醒");
        activity.setResult(Activity.RESULT_OK, intent);
        activity.finish();
    }
}
