package com.obnefen.zhcrm.module.features.attachment.fragment;

import android.content.DialogInterface;

/**
 * The user declined downloading over mobile data: the dialog closes and nothing is downloaded.
 */
class DownloadCancelListener implements DialogInterface.OnClickListener {

    final ReceiveAttachmentListFragment.AttachmentItemClickListener clickListener;

    DownloadCancelListener(ReceiveAttachmentListFragment.AttachmentItemClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Which button was pressed is ignored; the only effect is closing the dialog.
        dialog.dismiss();
    }
}
