/*
 * Opens FilterOptionActivity with the table's current offices and filter map, and expects the
 * edited filters back under request code 1.
 */
package com.obnefen.zhcrm.module.crm.predeposit;

import android.content.Intent;
import android.view.View;

/**
 * 筛选
 *
 */
class SpendTableFilterClickListener implements View.OnClickListener {

	final SpendTableActivity activity;
	

	SpendTableFilterClickListener(SpendTableActivity activity) {
		this.activity = activity;
		
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent(activity, FilterOptionActivity.class);
		// officeList is filled by each SpendTableCallback reply. Before the first reply it goes
		// out as whatever list the activity starts with.
		intent.putExtra("OFFICES", activity.officeList);
		intent.putExtra("FILTER_MAP", activity.filterMap);
		intent.putExtra("TYPE", 3);
		activity.startActivityForResult(intent, 1);
	}
}
