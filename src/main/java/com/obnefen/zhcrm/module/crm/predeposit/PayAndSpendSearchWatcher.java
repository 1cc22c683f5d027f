/*
 * Restores the full list when the search box is cleared, showing the pre-search hint again and
 * reloading records for the current type.
 */
package com.obnefen.zhcrm.module.crm.predeposit;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;

class PayAndSpendSearchWatcher implements TextWatcher {

	final PayAndSpendActivity activity;

	PayAndSpendSearchWatcher(PayAndSpendActivity activity) {
		this.activity = activity;

	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void afterTextChanged(Editable s) {
		// The text is not trimmed, so a box holding only spaces counts as a search and leaves the
		// list as it is. Non-empty input is not handled here.
		if (TextUtils.isEmpty(activity.et_input.getText().toString())) {
			// 设置搜索前提示文字可见
			activity.tv_content.setVisibility(View.VISIBLE);
			// Type 1 reloads recharge records and type 2 spending records. Other types only get
			// the hint back.
			if (activity.currentType == 1) {
				activity.showRechargeRecords();
			} else if (activity.currentType == 2) {
				activity.showSpendingRecords();
			}
		}
	}

}
