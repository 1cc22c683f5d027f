package com.obnefen.zhcrm.module.crm.customobject.field;

import android.content.DialogInterface;

/**
 * Replaces the address text of a sub-form location field with the located address and takes its
 * coordinates.
 */
class LocationOverwriteListener implements DialogInterface.OnClickListener {
    final FormGroupView owner;
    final CustomFieldInput field;
    final String address;
    final double latitude;
    final double longitude;

    LocationOverwriteListener(FormGroupView owner, CustomFieldInput field, String address, double latitude, double longitude) {
        this.owner = owner;
        this.field = field;
        this.address = address;
        this.latitude = latitude;
        this.longitude = longitude;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // address comes from the located result given at construction. It replaces the typed text,
        // so the text and the coordinates now come from the same lookup.
        field.setAddressLocation(address, latitude, longitude);
    }
}
