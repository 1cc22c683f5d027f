/*
 * Click handler that starts task submission on CurrentStepActivity for whatever view it is
 * attached to.
 */
package com.obnefen.zhcrm.module.crm.workprocess;

import android.view.View;

class SubmitClickListener implements android.view.View.OnClickListener {
	final CurrentStepActivity activity;

	SubmitClickListener(CurrentStepActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View view) {
		activity.submitTask();
	}
}
