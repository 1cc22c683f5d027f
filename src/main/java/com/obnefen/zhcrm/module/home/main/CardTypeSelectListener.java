package com.obnefen.zhcrm.module.home.main;

import android.content.DialogInterface;
import android.content.Intent;

import com.obnefen.zhcrm.app.JYApplication;
import com.obnefen.zhcrm.module.crm.customobject.field.FormField;
import com.obnefen.zhcrm.module.features.cardscanner.CardScannerActivity;

/**
 * Type picked for a scanned business card: opens the scanner with a builder for that type of the
 * object (request code 400, as startCardScanner does for a single type).
 */
class CardTypeSelectListener implements DialogInterface.OnClickListener {
    final HomeWorkFragment fragment;
    final String objectId;
    final String[] typeIds;
    final String isPublic;

    CardTypeSelectListener(HomeWorkFragment fragment, String objectId, String[] typeIds, String isPublic) {
        this.fragment = fragment;
        this.objectId = objectId;
        this.typeIds = typeIds;
        this.isPublic = isPublic;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // which is the index of the tapped dialog item, so typeIds must list the types in the same
        // order as the dialog items.
        FormField layoutBuilder = FormField.createNewWithChoices(objectId, typeIds[which], null, null);
        // Only the exact string "1" marks the object as public. For null or any other value the
        // builder is left unchanged.
        if ("1".equals(isPublic)) {
            layoutBuilder.setReadOnly();
            layoutBuilder.putExtraParam("isPublic", "1");
        }
        Intent intent = new Intent(JYApplication.getInstance().currentContext, CardScannerActivity.class);
        intent.putExtra("AddLayoutBuilder", layoutBuilder);
        // Started from the fragment, so request code 400 comes back to that fragment's
        // onActivityResult.
        fragment.startActivityForResult(intent, 400);
    }
}
