/*
 * Dialog button listener for AddObjectActivity that writes an address and its coordinates into a
 * location input field. The values are captured when the listener is built, so the field receives
 * what the dialog offered even if the location changes afterwards.
 */
package com.obnefen.zhcrm.module.crm.customobject.activity;

import android.content.DialogInterface;

import com.obnefen.zhcrm.module.crm.customobject.field.CustomFieldInput;

class SaveLocationDialogListener implements DialogInterface.OnClickListener {

	final AddObjectActivity activity;

	final CustomFieldInput locationPicker;

    final String address;

    final double latitude;

    final double longitude;

	SaveLocationDialogListener(AddObjectActivity addObjectActivity,
			CustomFieldInput locationPicker, String address2, double latitude2,
			double longitude2) {
	activity = addObjectActivity;
    this.locationPicker = locationPicker;
    this.address = address2;
    this.latitude = latitude2;
    this.longitude = longitude2;
	}

	@Override
    public void onClick(DialogInterface dialog, int which) {
        // The which argument is ignored, so every button given this listener applies the same
        // address.
        locationPicker.setAddressLocation(address, latitude, longitude);
    }
}
