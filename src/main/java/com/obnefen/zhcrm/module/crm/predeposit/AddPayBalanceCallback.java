/*
 * Shows the customer's current balance on the recharge screen once the balance request succeeds,
 * by formatting it into the pay_spend_cur_extra string and writing the result to that screen's
 * tv_extra_money view.
 */
package com.obnefen.zhcrm.module.crm.predeposit;

import com.obnefen.zhcrm.R;
import com.obnefen.zhcrm.net.core.NetListener;
import com.obnefen.zhcrm.net.core.NetResponse;

import org.json.JSONObject;

class AddPayBalanceCallback extends NetListener {

	final AddPayActivity activity;

	AddPayBalanceCallback(AddPayActivity activity) {
		this.activity = activity;
	}

	@Override
	public void netSuccess(NetResponse response) {
		try {
			JSONObject json = response.json;
			// optString returns an empty value instead of throwing when balance is absent, so the
			// label is still set.
			activity.tv_extra_money.setText(String.format(activity.getResources().getString(R.string.pay_spend_cur_extra), json.optString("balance")));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
