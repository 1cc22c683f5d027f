/*
 * Dialog button listener for AddObjectActivity that keeps the address text already in a location
 * field and replaces only its coordinates, using the ones captured when the listener was built.
 */
package com.obnefen.zhcrm.module.crm.customobject.activity;

import android.content.DialogInterface;

import com.obnefen.zhcrm.module.crm.customobject.field.CustomFieldInput;

class UseCurrentLocationDialogListener implements DialogInterface.OnClickListener {

	final AddObjectActivity activity;

	final CustomFieldInput locationPicker;

    final double latitude;

    final double longitude;

	UseCurrentLocationDialogListener(AddObjectActivity addObjectActivity,
			CustomFieldInput locationPicker2, double latitude2,
			double longitude2) {
			this.activity = addObjectActivity;
			this.locationPicker = locationPicker2;
			this.latitude = latitude2;
			this.longitude = longitude2;
	}

	@Override
    public void onClick(DialogInterface dialog, int which) {
        // The address is read at click time, so text entered while the dialog was open is kept;
        // the which argument is ignored.
        locationPicker.setAddressLocation(locationPicker.getInputValue(), latitude, longitude);
    }
}
