/*
 * Dialog button listener that closes its dialog, whichever button was pressed.
 */
package com.obnefen.zhcrm.module.more.phone;

import android.content.DialogInterface;

class DismissDialogClickListener implements DialogInterface.OnClickListener {
    final DialActivity activity;

    DismissDialogClickListener(DialActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
