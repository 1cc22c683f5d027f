/*
 * Dialog button handler that runs the punch in CheckAttendActivity and then closes the dialog; it
 * does not check which button was pressed.
 */
package com.obnefen.zhcrm.module.work.checkin;

import android.content.DialogInterface;

class CheckAttendDismissListener implements DialogInterface.OnClickListener {

    final CheckAttendActivity activity;

    CheckAttendDismissListener(CheckAttendActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.doPunch();
        dialog.dismiss();
    }
}
