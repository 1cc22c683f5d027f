/*
 * Dialog action that writes a chosen address string and its coordinates into a CustomFieldInput
 * through setAddressLocation. All three values are captured at construction, so the button applies
 * exactly what the dialog was built with.
 */
package com.obnefen.zhcrm.module.crm.customobject.activity;

import android.content.DialogInterface;

import com.obnefen.zhcrm.module.crm.customobject.field.CustomFieldInput;

class LocationConfirmListener implements DialogInterface.OnClickListener {

    final AddActivity activity;
    final CustomFieldInput field;
    final String value;
    final double latitude;
    final double longitude;

    LocationConfirmListener(AddActivity activity, CustomFieldInput field, String value, double latitude, double longitude) {
        this.activity = activity;
        this.field = field;
        this.value = value;
        this.latitude = latitude;
        this.longitude = longitude;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        field.setAddressLocation(value, latitude, longitude);
    }
}
