package com.obnefen.zhcrm.module.more.meeting;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;

/**
 * Swaps the contact-picker button for the add button while a number is typed in the "other
 * number" field, and back when the field is empty.
 */
class MeetingOtherWatcher implements TextWatcher {

	final InitMeetingActivity activity;

	MeetingOtherWatcher(InitMeetingActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// Exactly one of the two buttons is shown at any time. An empty field brings back the
		// contact picker.
		if (TextUtils.isEmpty(s)) {
			activity.hideView(activity.btn_addMember);
			activity.showView(activity.btn_selectedMember);
		} else {
			activity.hideView(activity.btn_selectedMember);
			activity.showView(activity.btn_addMember);
		}
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void afterTextChanged(Editable s) {
	}
}
