/*
 * Dialog button handler that closes the dialog and then starts the upload of the stored item
 * through the activity, whichever button was pressed.
 */
package com.obnefen.zhcrm.module.more.skyDrives;

import android.content.DialogInterface;

import com.obnefen.zhcrm.bean.SimpleItemBean;

class ConfirmDeleteListener implements DialogInterface.OnClickListener {
    final AddUpLoadActivity activity;
    final SimpleItemBean item;

    ConfirmDeleteListener(AddUpLoadActivity activity, SimpleItemBean item) {
        this.activity = activity;
        this.item = item;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Dismissed first, so the dialog is gone before the upload begins.
        dialog.dismiss();
        activity.uploadFile(item);
    }
}
