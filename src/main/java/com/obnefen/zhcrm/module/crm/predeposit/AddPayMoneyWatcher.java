/*
 * Keeps the recharge submit button in step with the amount field, turning it on for any non-blank
 * amount and off otherwise.
 */
package com.obnefen.zhcrm.module.crm.predeposit;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;

class AddPayMoneyWatcher implements TextWatcher {

	final AddPayActivity activity;

	AddPayMoneyWatcher(AddPayActivity activity) {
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
		// Reads et_money directly rather than s and trims it, so an amount of only spaces counts
		// as empty. Both the selected look and the clickability are switched together.
		if (!TextUtils.isEmpty(activity.et_money.getText().toString().trim())) {
			activity.btn_submit.setSelected(true);
			activity.btn_submit.setClickable(true);
		} else {
			activity.btn_submit.setSelected(false);
			activity.btn_submit.setClickable(false);
		}
	}

}
