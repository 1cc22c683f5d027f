/*
 * Dialog button handler whose click does nothing but dismiss the dialog that raised it, with no
 * call back into the fragment.
 */
package com.obnefen.zhcrm.module.features.attachment.fragment;

import android.content.DialogInterface;

class DialogDismissListener implements DialogInterface.OnClickListener {

    final AddAttachmentListFragment fragment;

    DialogDismissListener(AddAttachmentListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }

}
