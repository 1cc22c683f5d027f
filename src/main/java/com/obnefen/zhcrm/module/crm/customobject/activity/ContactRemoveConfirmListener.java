/*
 * Confirm action for ContactDeleteClickListener: it detaches the group's row layout1 from its
 * parent layout, then removes the contactId entry from the activity's fieldGroups, so the removed
 * group is no longer held.
 */
package com.obnefen.zhcrm.module.crm.customobject.activity;

import android.content.DialogInterface;

class ContactRemoveConfirmListener implements DialogInterface.OnClickListener {

    final ContactDeleteClickListener listener;

    ContactRemoveConfirmListener(ContactDeleteClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        listener.layout.removeView(listener.layout1);
        listener.activity.fieldGroups.remove(listener.contactId);
    }
}
