/*
 * Handles the reply to a recharge submission. On success it opens OptionSuccessActivity with the
 * returned recharge record and closes the form. Otherwise it shows the server's message.
 */
package com.obnefen.zhcrm.module.crm.predeposit;

import android.content.Intent;

import com.obnefen.zhcrm.net.core.NetListener;
import com.obnefen.zhcrm.net.core.NetResponse;
import com.obnefen.zhcrm.utils.CommonUtils;

import org.json.JSONObject;

class AddPaySubmitCallback extends NetListener {

	final AddPayActivity activity;

	AddPaySubmitCallback(AddPayActivity activity) {
		this.activity = activity;
	}

	@Override
	public void netSuccess(NetResponse response) {
		try {
			JSONObject json = response.json;
			// optInt gives 0 when result is missing or not a number, so such replies take the
			// message branch.
			int result = json.optInt("result");
			if (result == 1) {
				// 跳转到充值成功之页
				 Intent intent = new Intent(activity, OptionSuccessActivity.class);
				 intent.putExtra("DATA", json.optString("recharge"));
				 activity.startActivity(intent);
				 // Finishing the form removes it from the back stack, so Back from the success
				 // screen does not return to the submitted form.
				 activity.finish();
			} else {
				CommonUtils.showInfoMsg((CharSequence) json.optString("msg"));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
