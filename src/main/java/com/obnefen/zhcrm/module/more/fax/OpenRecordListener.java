/*
 * Title-bar commit handler for the fax screen that opens RecordActivity with recordType 6.
 */
package com.obnefen.zhcrm.module.more.fax;

import android.content.Intent;
import android.view.View;

import com.obnefen.zhcrm.module.more.record.activity.RecordActivity;

class OpenRecordListener implements View.OnClickListener {
	final SendFaxActivity activity;

	OpenRecordListener(SendFaxActivity sendFaxActivity) {
		activity = sendFaxActivity;
	}

	@Override
	public void onClick(View v) {
		Intent returnIntent = new Intent(activity, RecordActivity.class);
		returnIntent.putExtra("recordType", 6);
		activity.startActivity(returnIntent);
	}
}
