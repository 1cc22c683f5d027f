/*
 * Dialog button listener for the mobile-data warning: it dismisses the dialog and then calls
 * startDownload, so the download begins only after the user confirms.
 */
package com.obnefen.zhcrm.module.features.downLoad;

import android.content.DialogInterface;

class ConfirmDownloadListener implements DialogInterface.OnClickListener {
    final DownloadAttachmentActivity activity;

    ConfirmDownloadListener(DownloadAttachmentActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        activity.startDownload();
    }
}
