/*
 * Dialog button handler that dismisses the dialog it was clicked in, whichever button was pressed.
 */
package com.obnefen.zhcrm.module.more.skyDrives;

import android.content.DialogInterface;

class CancelDialogListener implements DialogInterface.OnClickListener {
    final AddUpLoadActivity activity;

    CancelDialogListener(AddUpLoadActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
