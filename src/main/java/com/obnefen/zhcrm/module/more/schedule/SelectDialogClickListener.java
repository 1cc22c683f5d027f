/*
 * Passes the index of the tapped dialog item to AddScheduleActivity.pickRelatedData.
 */
package com.obnefen.zhcrm.module.more.schedule;

import android.content.DialogInterface;

class SelectDialogClickListener implements DialogInterface.OnClickListener {
    final AddScheduleActivity activity;

    SelectDialogClickListener(AddScheduleActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.pickRelatedData(which);
    }
}
