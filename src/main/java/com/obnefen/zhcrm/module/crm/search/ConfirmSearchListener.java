/*
 * Commit-button handler that hands the times back to the caller only when validateAndCollectParams
 * accepts them.
 */
package com.obnefen.zhcrm.module.crm.search;

import android.view.View;

class ConfirmSearchListener implements View.OnClickListener {

	final CustomTimeSearchActivity activity;

	ConfirmSearchListener(CustomTimeSearchActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		if (activity.validateAndCollectParams()) {
			activity.returnSearchParams();
		}
	}
}
