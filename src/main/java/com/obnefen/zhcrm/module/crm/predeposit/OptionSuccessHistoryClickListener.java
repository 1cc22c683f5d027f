/*
 * Opens PayHistoryListActivity from the recharge success screen for the customer named in that
 * screen's data.
 */
package com.obnefen.zhcrm.module.crm.predeposit;

import android.content.Intent;
import android.view.View;

class OptionSuccessHistoryClickListener implements View.OnClickListener{

	final OptionSuccessActivity activity;
	OptionSuccessHistoryClickListener(OptionSuccessActivity activity){
		this.activity = activity;
	}
	@Override
	public void onClick(View v) {
		 Intent intent = new Intent(activity, PayHistoryListActivity.class);
		 // A customerId missing from data is passed as an empty value by optString rather than
		 // failing here.
		 intent.putExtra("customerId", activity.data.optString("customerId"));
		 activity.startActivity(intent);
	}

}
