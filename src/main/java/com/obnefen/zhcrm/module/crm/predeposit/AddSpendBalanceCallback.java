/*
 * Shows the customer's current balance on the spending screen once the balance request succeeds,
 * by formatting it into the pay_spend_cur_extra string and writing it to tv_extra_money.
 */
package com.obnefen.zhcrm.module.crm.predeposit;

import com.obnefen.zhcrm.R;
import com.obnefen.zhcrm.net.core.NetListener;
import com.obnefen.zhcrm.net.core.NetResponse;

import org.json.JSONObject;

class AddSpendBalanceCallback extends NetListener {

	final AddSpendActivity activity;

	AddSpendBalanceCallback(AddSpendActivity activity) {
		this.activity = activity;
	}

	@Override
	public void netSuccess(NetResponse response) {
		try {
			JSONObject json = response.json;
			// A missing balance key yields an empty value from optString rather than an exception,
			// so the label is still set.
			activity.tv_extra_money.setText(String.format(activity.getResources().getString(R.string.pay_spend_cur_extra), json.optString("balance")));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
