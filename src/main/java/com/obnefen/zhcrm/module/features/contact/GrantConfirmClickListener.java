/*
 * Confirms a permission grant by calling the activity's submitMembers(false, true).
 * RoleChooseClickListener has already put the chosen member in selectedContacts and set type
 * before this dialog is shown.
 */
package com.obnefen.zhcrm.module.features.contact;

import android.content.DialogInterface;

class GrantConfirmClickListener implements DialogInterface.OnClickListener {
    final RoleChooseClickListener parent;

    GrantConfirmClickListener(RoleChooseClickListener parent) {
        this.parent = parent;
    }

    @Override
    public void onClick(DialogInterface dialog, int id) {
        parent.chooser.holder.activity.submitMembers(false, true);
    }
}
