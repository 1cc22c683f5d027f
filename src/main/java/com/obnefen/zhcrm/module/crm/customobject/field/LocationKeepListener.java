package com.obnefen.zhcrm.module.crm.customobject.field;

import android.content.DialogInterface;

/**
 * Keeps the address text of a sub-form location field and takes only the located coordinates.
 */
class LocationKeepListener implements DialogInterface.OnClickListener {
    final FormGroupView owner;
    final CustomFieldInput field;
    final double latitude;
    final double longitude;

    LocationKeepListener(FormGroupView owner, CustomFieldInput field, double latitude, double longitude) {
        this.owner = owner;
        this.field = field;
        this.latitude = latitude;
        this.longitude = longitude;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The current input text is passed back as the address, so only latitude and longitude
        // change.
        field.setAddressLocation(field.getInputValue(), latitude, longitude);
    }
}
