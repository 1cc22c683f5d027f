/*
 * Fills CallSettingActivity's balance label from the server's "balance" field and, when the reply
 * carries a non-empty "msg", shows that text with a duration argument of 3.
 */
package com.obnefen.zhcrm.module.more.systemconfig.dialsettings;

import android.text.TextUtils;

import com.obnefen.zhcrm.net.core.NetListener;
import com.obnefen.zhcrm.net.core.NetResponse;
import com.obnefen.zhcrm.utils.CommonUtils;

import org.json.JSONObject;

/**
 * Callback for loading user balance.
 */
class BalanceCallback extends NetListener {

	final CallSettingActivity activity;
	
	BalanceCallback(CallSettingActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public void netSuccess(NetResponse rp) {
		// A null response or a response with no JSON body is ignored, and the label keeps its old
		// text.
		if (rp != null && rp.json != null) {
			try {
				JSONObject json = rp.json;
				// Extract balance
				String balanceExtra = Float.parseFloat(json.getString("balance")) + "元";
				// The value is parsed to a float and rejoined with "元", so "12.50" shows as
				// "12.5元". A missing or non-numeric balance throws, is caught below, and also
				// skips the message.
				activity.tv_ye_money.setText(balanceExtra);
				// Show prompt message if present
				if (json.has("msg")) {
					String message = json.getString("msg");
					if (!TextUtils.isEmpty(message)) {
						CommonUtils.showInfoMsgDuration(message, 3);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}
