/*
 * Dialog button handler that writes a located address and its coordinates into an address input,
 * replacing the text that was already there.
 */
package com.obnefen.zhcrm.module.crm.workprocess;

import android.content.DialogInterface;

import com.obnefen.zhcrm.module.crm.customobject.field.CustomFieldInput;

class RelocateConfirmListener implements DialogInterface.OnClickListener {
	final DynamicFormController owner;
	final CustomFieldInput item;
	final String address;
	final double latitude;
	final double longitude;

	RelocateConfirmListener(DynamicFormController controller,
			CustomFieldInput fieldinput, String s, double d, double d1) {
		owner = controller;
		item = fieldinput;
		address = s;
		latitude = d;
		longitude = d1;
	}

	@Override
	public void onClick(DialogInterface dialoginterface, int i) {
		// The stored address and coordinates are written together in one call.
		item.setAddressLocation(address, latitude, longitude);
	}
}
