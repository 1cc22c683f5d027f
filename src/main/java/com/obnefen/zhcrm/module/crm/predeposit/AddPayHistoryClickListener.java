/*
 * Opens the payment history list for the customer the add-pay screen is showing, passing that
 * screen's customerId as the customerId extra.
 */
package com.obnefen.zhcrm.module.crm.predeposit;

import android.content.Intent;
import android.view.View;

class AddPayHistoryClickListener implements View.OnClickListener {
	final AddPayActivity activity;

	AddPayHistoryClickListener(AddPayActivity addpayactivity) {
		activity = addpayactivity;
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent(activity, PayHistoryListActivity.class);
		intent.putExtra("customerId", activity.customerId);
		activity.startActivity(intent);
	}
}
