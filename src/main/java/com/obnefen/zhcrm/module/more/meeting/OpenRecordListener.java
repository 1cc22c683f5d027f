/*
 * Opens RecordActivity with recordType 4 from InitMeetingActivity whenever the view is clicked; it
 * keeps no state of its own.
 */
package com.obnefen.zhcrm.module.more.meeting;

import android.content.Intent;
import android.view.View;

import com.obnefen.zhcrm.module.more.record.activity.RecordActivity;

//点击通话记录打开通话记录Activity
class OpenRecordListener implements View.OnClickListener {
	final InitMeetingActivity activity;

	OpenRecordListener(InitMeetingActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent(activity, RecordActivity.class);
		intent.putExtra("recordType", 4);
		activity.startActivity(intent);
	}
}
