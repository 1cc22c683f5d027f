/*
 * Handles the reply to a spending submission. On success it opens SpendSucessActivity with the
 * returned spending record and closes the form. Otherwise it shows the server's message.
 */
package com.obnefen.zhcrm.module.crm.predeposit;

import android.content.Intent;

import com.obnefen.zhcrm.net.core.NetListener;
import com.obnefen.zhcrm.net.core.NetResponse;
import com.obnefen.zhcrm.utils.CommonUtils;

import org.json.JSONObject;

class AddSpendSubmitCallback extends NetListener {

	final AddSpendActivity activity;

	AddSpendSubmitCallback(AddSpendActivity activity) {
		this.activity = activity;
	}

	@Override
	public void netSuccess(NetResponse response) {
		try {
			JSONObject json = response.json;
			// optInt returns 0 for a missing or non-numeric result, so only an explicit 1 counts
			// as success.
			int result = json.optInt("result");
			if(result==1){
				
				Intent intent = new Intent(activity, SpendSucessActivity.class);
				intent.putExtra("DATA", json.optString("spending"));
				activity.startActivity(intent);
				// Finishing removes the form from the back stack, so Back from the success screen
				// skips it.
				activity.finish();
			}else{
				CommonUtils.showInfoMsg((CharSequence) json.optString("msg"));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
