/*
 * Finishes a launch from the second-level flow dialog. The subtype stays fixed at the parent's
 * options[index], the tapped row picks the flow id, and every other argument comes from the parent
 * listener.
 */
package com.obnefen.zhcrm.module.crm.customobject.config;

import android.content.DialogInterface;

class SubOptionClickListener implements DialogInterface.OnClickListener {
    final int index;
    final ObjectTypeClickListener parent;
    final String[] flowIds;

    SubOptionClickListener(ObjectTypeClickListener parent, int index, String[] flowIds) {
        this.parent = parent;
        this.index = index;
        this.flowIds = flowIds;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Rows in flowIds line up with the flow names shown in the dialog, so which selects the
        // matching id.
        CustomObjectLauncher.startAddRecord(this.parent.objectId, this.parent.options[this.index], flowIds[which], this.parent.subObjectId, this.parent.fieldGroups, this.parent.publicOnly);
        dialog.dismiss();
    }
}
