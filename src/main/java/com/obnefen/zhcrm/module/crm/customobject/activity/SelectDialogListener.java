package com.obnefen.zhcrm.module.crm.customobject.activity;

import android.content.DialogInterface;

/**
 * The customer type picked in the convert dialog starts the conversion with that type.
 */
class SelectDialogListener implements DialogInterface.OnClickListener {

    final ObjectDetailsActivity activity;
    final String objectId;
    final String[] typeIds;

    SelectDialogListener(ObjectDetailsActivity activity, String objectId, String[] typeIds) {
        this.activity = activity;
        this.objectId = objectId;
        this.typeIds = typeIds;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // which is the tapped row's position; typeIds and the dialog are passed on unchanged, so
        // picking the type from them is left to convertToCustomer.
        activity.convertToCustomer(objectId, typeIds, dialog, which);
    }
}
