/*
 * Cancel action for the contact-delete confirmation. It only dismisses the dialog and leaves the
 * contact group in place.
 */
package com.obnefen.zhcrm.module.crm.customobject.activity;

import android.content.DialogInterface;

class DialogDismissListener implements DialogInterface.OnClickListener {
    final ContactDeleteClickListener listener;
    DialogDismissListener(ContactDeleteClickListener listener) {
        this.listener = listener;
    }
    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
