/*
 * Opens SpendHistoryListActivity for the customer currently held by AddSpendActivity, passing its
 * customerId along.
 */
package com.obnefen.zhcrm.module.crm.predeposit;

import android.content.Intent;
import android.view.View;

class AddSpendHistoryClickListener implements View.OnClickListener {

	final AddSpendActivity activity;

	AddSpendHistoryClickListener(AddSpendActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent(activity, SpendHistoryListActivity.class);
		intent.putExtra("customerId", activity.customerId);
		activity.startActivity(intent);
	}

}
