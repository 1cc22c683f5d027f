/*
 * Confirms removing a member by calling the activity's submitMembers(true, false).
 * RoleChooseClickListener stores the member's position in selectedIndex before showing this
 * dialog.
 */
package com.obnefen.zhcrm.module.features.contact;

import android.content.DialogInterface;

class RemoveConfirmClickListener implements DialogInterface.OnClickListener {
    final RoleChooseClickListener parent;

    RemoveConfirmClickListener(RoleChooseClickListener parent) {
        this.parent = parent;
    }

    @Override
    public void onClick(DialogInterface dialog, int id) {
        parent.chooser.holder.activity.submitMembers(true, false);
    }
}
