/*
 * Cancel handler for the sub-form delete prompt: it only dismisses the dialog, so the block stays
 * shown and registered.
 */
package com.obnefen.zhcrm.module.crm.customobject.field;

import android.content.DialogInterface;

class DeleteCancelListener implements DialogInterface.OnClickListener {
    final DeleteClickListener owner;
    DeleteCancelListener(DeleteClickListener owner) { this.owner = owner; }
    @Override
    public void onClick(DialogInterface dialog, int which) { dialog.dismiss(); }
}
