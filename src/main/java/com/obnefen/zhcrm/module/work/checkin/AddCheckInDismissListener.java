/*
 * Dialog button handler that starts the check-in in AddCheckInActivity and then closes the dialog;
 * it does not check which button was pressed.
 */
package com.obnefen.zhcrm.module.work.checkin;

import android.content.DialogInterface;

class AddCheckInDismissListener implements DialogInterface.OnClickListener {

    final AddCheckInActivity activity;

    AddCheckInDismissListener(AddCheckInActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.startCheckIn();
        dialog.dismiss();
    }
}
