/*
 * Dialog button handler that carries one attachment and its list position into the row's item
 * click listener. On click it calls startDownload with them and only then dismisses the dialog, so
 * the download is set up before the dialog closes.
 */
package com.obnefen.zhcrm.module.features.attachment.fragment;

import android.content.DialogInterface;

import com.obnefen.zhcrm.bean.Attachment;

class DownloadConfirmListener implements DialogInterface.OnClickListener {

    final Attachment attachment;
    final ReceiveAttachmentListFragment.AttachmentItemClickListener clickListener;
    final int position;
    DownloadConfirmListener(ReceiveAttachmentListFragment.AttachmentItemClickListener clickListener, Attachment attachment, int position) {
        this.clickListener = clickListener;
        this.attachment = attachment;
        this.position = position;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        clickListener.startDownload(attachment, position);
        dialog.dismiss();
    }
}
