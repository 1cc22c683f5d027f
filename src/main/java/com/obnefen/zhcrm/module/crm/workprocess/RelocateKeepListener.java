/*
 * Dialog button handler that keeps an address input's current text and replaces only its
 * coordinates with the located ones.
 */
package com.obnefen.zhcrm.module.crm.workprocess;

import android.content.DialogInterface;

import com.obnefen.zhcrm.module.crm.customobject.field.CustomFieldInput;

class RelocateKeepListener implements DialogInterface.OnClickListener {
	final DynamicFormController owner;
	final CustomFieldInput item;
	final double latitude;
	final double longitude;

	RelocateKeepListener(DynamicFormController controller,
			CustomFieldInput fieldinput, double d, double d1) {
		owner = controller;
		item = fieldinput;
		latitude = d;
		longitude = d1;
	}

	@Override
	public void onClick(DialogInterface dialoginterface, int i) {
		// Passing the field's own text back as the address means only latitude and longitude
		// change.
		item.setAddressLocation(item.getInputValue(), latitude, longitude);
	}
}
