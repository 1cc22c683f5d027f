/*
 * Dialog button handler that sends the recharge through AddPayActivity.submitRecharge, whichever
 * button index the dialog reports.
 */
package com.obnefen.zhcrm.module.crm.predeposit;

import android.content.DialogInterface;

class AddPayDialogClickListener implements DialogInterface.OnClickListener {
	
	final AddPayActivity activity;
	AddPayDialogClickListener(AddPayActivity activity){
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		activity.submitRecharge();
	}

}
