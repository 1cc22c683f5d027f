/*
 * Dialog button handler that, when pressed, keeps the field's current input text as the address
 * and passes it to setAddressLocation with the latitude and longitude captured at construction.
 */
package com.obnefen.zhcrm.module.crm.customobject.field;

import android.content.DialogInterface;

class LocationCurrentListener implements DialogInterface.OnClickListener {
    final FormGroupView owner;
    final CustomFieldInput field; final double latitude; final double longitude;
    LocationCurrentListener(FormGroupView owner, CustomFieldInput field, double latitude, double longitude) { this.owner = owner; this.field = field; this.latitude = latitude; this.longitude = longitude; }
    @Override
    public void onClick(DialogInterface dialog, int which) { field.setAddressLocation(field.getInputValue(), latitude, longitude); }
}
