/*
 * Dialog action that keeps the text already in the CustomFieldInput but attaches the stored
 * latitude and longitude to it through setAddressLocation. Unlike the confirm listener, the
 * address is read from the field when the button is pressed.
 */
package com.obnefen.zhcrm.module.crm.customobject.activity;

import android.content.DialogInterface;

import com.obnefen.zhcrm.module.crm.customobject.field.CustomFieldInput;

class LocationDialogListener implements DialogInterface.OnClickListener {

    final AddActivity activity;
    final CustomFieldInput field;
    final double latitude;
    final double longitude;

    LocationDialogListener(AddActivity activity, CustomFieldInput field, double latitude, double longitude) {
        this.activity = activity;
        this.field = field;
        this.latitude = latitude;
        this.longitude = longitude;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        field.setAddressLocation(field.getInputValue(), this.latitude, this.longitude);
    }

}
