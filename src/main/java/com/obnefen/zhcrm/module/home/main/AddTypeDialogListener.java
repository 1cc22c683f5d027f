/*
 * Handles a tap in the fragment's add-type dialog by matching the tapped label in
 * fragment.dialogItems. 客户 goes through the fragment's card-scanner starter, while 线索 launches
 * CardScannerActivity directly with a FormField under request code 400; any other label does
 * nothing.
 */
package com.obnefen.zhcrm.module.home.main;

import android.content.DialogInterface;
import android.content.Intent;

import com.obnefen.zhcrm.app.JYApplication;
import com.obnefen.zhcrm.module.crm.customobject.field.FormField;
import com.obnefen.zhcrm.module.features.cardscanner.CardScannerActivity;

class AddTypeDialogListener implements DialogInterface.OnClickListener {
	
	final HomeWorkFragment fragment;
	
	AddTypeDialogListener(HomeWorkFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		if (fragment.dialogItems[which].equals("客户")) {
			fragment.startCardScanner("5", "0");
		} else

		if (fragment.dialogItems[which].equals("线索")) {
			
			Intent intentNewLeads = new Intent(JYApplication.getInstance().currentContext,
					CardScannerActivity.class);
			// The FormField travels to CardScannerActivity as the AddLayoutBuilder extra, the same
			// key and request code 400 that CustomObjectAddListener uses.
			FormField formField = FormField.createNewWithChoices("4", null, null,
					null);
			intentNewLeads.putExtra("AddLayoutBuilder", formField);
			fragment.startActivityForResult(intentNewLeads, 400);
		}
	}
}
