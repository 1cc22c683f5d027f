package com.garsalia.ytx;

import android.content.DialogInterface;

/** "是否退出?" cancelled: only closes the dialog, the screen stays. */
class ExitCancelListener implements DialogInterface.OnClickListener {
    private final YunTongXunActivity activity;

    ExitCancelListener(YunTongXunActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Only the dialog goes; the activity keeps running and nothing else is undone.
        dialog.dismiss();
    }
}
