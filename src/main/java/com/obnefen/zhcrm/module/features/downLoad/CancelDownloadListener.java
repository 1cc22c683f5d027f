/*
 * Dialog button listener for the mobile-data warning in DownloadAttachmentActivity: it only
 * dismisses the dialog and starts no download.
 */
package com.obnefen.zhcrm.module.features.downLoad;

import android.content.DialogInterface;

class CancelDownloadListener implements DialogInterface.OnClickListener {
    final DownloadAttachmentActivity activity;

    CancelDownloadListener(DownloadAttachmentActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
