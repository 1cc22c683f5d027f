/*
 * Opens SpendHistoryListActivity from the spending success screen for the customer in that
 * screen's detailJson.
 */
package com.obnefen.zhcrm.module.crm.predeposit;

import android.content.Intent;
import android.view.View;

class SpendSuccessHistoryClickListener implements View.OnClickListener {

	final SpendSucessActivity activity;

	SpendSuccessHistoryClickListener(SpendSucessActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent(activity, SpendHistoryListActivity.class);
		// optString passes an empty value when customerId is absent rather than throwing.
		intent.putExtra("customerId", activity.detailJson.optString("customerId"));
		activity.startActivity(intent);
	}

}
