package com.obnefen.zhcrm.module.more.meeting;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Drops the host picked from the contacts once the user edits the host field by hand, so that
 * startMeet builds the host from the typed number; a change made while suppressHostWatch is set
 * (the picker filling the field) keeps it.
 */
class MeetingHostWatcher implements TextWatcher {

	final InitMeetingActivity activity;

	MeetingHostWatcher(InitMeetingActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// onTextChanged fires for every edit, clearing included. Only edits made while
		// suppressHostWatch is set keep the picked host.
		if (!activity.suppressHostWatch) {
			activity.hostMember = null;
		}
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void afterTextChanged(Editable s) {
	}
}
