/*
 * Swaps the two buttons beside the number field: an empty field shows the select-from-contacts
 * button, and any text shows the add-typed-number button. Only onTextChanged does anything; the
 * other callbacks are empty.
 */
package com.obnefen.zhcrm.module.more.meeting;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;

class SearchTextWatcher implements TextWatcher {

	final MeetingActivity activity;

	SearchTextWatcher(MeetingActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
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
