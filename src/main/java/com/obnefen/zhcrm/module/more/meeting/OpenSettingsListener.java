/*
 * Dialog button handler that starts JYSettingActivity from InitMeetingActivity; it uses neither
 * the dialog nor the button index it is given.
 */
package com.obnefen.zhcrm.module.more.meeting;

import android.content.DialogInterface;
import android.content.Intent;

import com.obnefen.zhcrm.module.more.systemconfig.dialsettings.JYSettingActivity;

class OpenSettingsListener implements DialogInterface.OnClickListener {
	final InitMeetingActivity activity;

	OpenSettingsListener(InitMeetingActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		Intent intent = new Intent(activity, JYSettingActivity.class);
		activity.startActivity(intent);
	}
}
