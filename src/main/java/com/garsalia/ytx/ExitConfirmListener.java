package com.garsalia.ytx;

import android.content.DialogInterface;

/** "是否退出?" confirmed: closes the screen. */
class ExitConfirmListener implements DialogInterface.OnClickListener {
    private final YunTongXunActivity activity;

    ExitConfirmListener(YunTongXunActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The dialog is dismissed before finish() so it does not stay attached to the finishing
        // activity's window.
        dialog.dismiss();
        activity.finish();
    }
}
