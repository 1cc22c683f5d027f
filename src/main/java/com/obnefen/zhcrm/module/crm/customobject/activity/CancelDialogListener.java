package com.obnefen.zhcrm.module.crm.customobject.activity;

import android.content.DialogInterface;

/**
 * Only closes the dialog; the layout is left untouched.
 */
class CancelDialogListener implements DialogInterface.OnClickListener {
    final RemoveLinkClickListener listener;

    CancelDialogListener(RemoveLinkClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss( );
    }
}
