package com.obnefen.zhcrm.module.crm.customobject.activity;

import android.content.DialogInterface;

/**
 * Only closes the dialog; the layout is left untouched. Serves the invoice group's remove dialog
 * and the relation row's remove dialog; the stored owner is never read.
 */
class CancelDialogListener implements DialogInterface.OnClickListener {
    final RemoveLinkClickListener listener;
    final RelationRemoveListener owner;

    CancelDialogListener(RemoveLinkClickListener listener) {
        this.listener = listener;
        this.owner = null;
    }

    CancelDialogListener(RelationRemoveListener owner) {
        this.listener = null;
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss( );
    }
}
