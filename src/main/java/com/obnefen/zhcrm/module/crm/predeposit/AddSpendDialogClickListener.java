/*
 * Dialog button handler that sends the spending entry through AddSpendActivity.submitSpend,
 * whichever button index the dialog reports.
 */
package com.obnefen.zhcrm.module.crm.predeposit;

import android.content.DialogInterface;

class AddSpendDialogClickListener implements DialogInterface.OnClickListener {
	
	final AddSpendActivity activity;
	AddSpendDialogClickListener(AddSpendActivity activity){
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		activity.submitSpend();
	}

}
