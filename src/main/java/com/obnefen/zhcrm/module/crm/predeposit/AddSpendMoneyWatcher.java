/*
 * Watches the spending amount field, both stepping AddSpendActivity's totalMode on each edit and
 * enabling the submit button only while the amount is non-blank.
 */
package com.obnefen.zhcrm.module.crm.predeposit;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;

class AddSpendMoneyWatcher implements TextWatcher {

	final AddSpendActivity activity;

	AddSpendMoneyWatcher(AddSpendActivity activity) {
		this.activity = activity;
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// 切换总额的输入模式
		if(activity.totalMode==1){
			activity.totalMode = 0;
		}else if(activity.totalMode==0){
			activity.totalMode = 2;
		}

	}

	@Override
	public void afterTextChanged(Editable s) {
		// Reads et_money and trims it, so whitespace alone counts as empty and leaves the button
		// unselected and unclickable.
		if (!TextUtils.isEmpty(activity.et_money.getText().toString().trim())) {
			activity.btn_submit.setSelected(true);
			activity.btn_submit.setClickable(true);
		} else {
			activity.btn_submit.setSelected(false);
			activity.btn_submit.setClickable(false);
		}
	}

}
