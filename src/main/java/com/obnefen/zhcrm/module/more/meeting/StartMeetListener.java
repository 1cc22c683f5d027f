/*
 * Dialog button handler that starts the meeting by calling InitMeetingActivity.startMeet with a
 * null view.
 */
package com.obnefen.zhcrm.module.more.meeting;

import android.content.DialogInterface;

class StartMeetListener implements DialogInterface.OnClickListener {
	final InitMeetingActivity activity;

	StartMeetListener(InitMeetingActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		activity.startMeet(null);
	}
}
