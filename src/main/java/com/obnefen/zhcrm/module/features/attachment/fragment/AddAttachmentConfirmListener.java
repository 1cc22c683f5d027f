/*
 * Dialog button handler that calls clearSelection on the given AddAttachmentListFragment and then
 * dismisses the dialog, so the fragment is updated before the dialog closes.
 */
package com.obnefen.zhcrm.module.features.attachment.fragment;

import android.content.DialogInterface;

class AddAttachmentConfirmListener implements DialogInterface.OnClickListener {

    final AddAttachmentListFragment fragment;

    AddAttachmentConfirmListener(AddAttachmentListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        fragment.clearSelection();
        dialog.dismiss();
    }

}
