/*
 * Opens the filter options screen for the pre-deposit table, passing the current office options,
 * the current filter map and TYPE 1, and waits for the result under request code 1.
 */
package com.obnefen.zhcrm.module.crm.predeposit;

import android.content.Intent;
import android.view.View;

class PreTableFilterClickListener implements View.OnClickListener {
	final PreTableActivity activity;

	PreTableFilterClickListener(PreTableActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent(activity, FilterOptionActivity.class);
		intent.putExtra("OFFICES", activity.filterBeans); // pass the
																// offices
																// date
		intent.putExtra("FILTER_MAP", activity.filter);
		intent.putExtra("TYPE", 1);
		activity.startActivityForResult(intent, 1);
	}
}
