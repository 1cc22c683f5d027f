/*
 * Starts CardScannerActivity for request code 400 with a FormField built from the object type and
 * the option picked in the dialog. The options array must be in the same order as the dialog's
 * items, because which indexes it directly.
 */
package com.obnefen.zhcrm.module.home.main;

import android.content.DialogInterface;
import android.content.Intent;

import com.obnefen.zhcrm.app.JYApplication;
import com.obnefen.zhcrm.module.crm.customobject.field.FormField;
import com.obnefen.zhcrm.module.features.cardscanner.CardScannerActivity;

class CustomObjectAddListener implements DialogInterface.OnClickListener {
	
	final HomeWorkFragment fragment;
	final String type;
	final String[] options;
	final String isPublic;
	
	CustomObjectAddListener(HomeWorkFragment fragment, String type, String[] options, String isPublic) {
		this.fragment = fragment;
		this.type = type;
		this.options = options;
		this.isPublic = isPublic;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		FormField formField = FormField.createNewWithChoices(type, options[which], null, null);
		// Comparing from the literal keeps a null isPublic valid; only "1" makes the form
		// read-only and adds isPublic=1 as an extra parameter.
		if ("1".equals(isPublic)) {
			formField.setReadOnly();
			formField.putExtraParam("isPublic", "1");
		}
		Intent intentNewLeads = new Intent(JYApplication.getInstance().currentContext,
				CardScannerActivity.class);
		intentNewLeads.putExtra("AddLayoutBuilder", formField);
		fragment.startActivityForResult(intentNewLeads, 400);
	}
}
