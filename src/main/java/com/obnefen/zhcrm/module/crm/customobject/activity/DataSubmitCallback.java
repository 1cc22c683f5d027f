/*
 * Handles the reply to the data submit request started by DataSubmitClickListener: it always shows
 * the server's "msg", and it closes the detail activity with a result only for certain actions.
 */
package com.obnefen.zhcrm.module.crm.customobject.activity;

import android.app.Activity;
import android.content.Intent;

import com.obnefen.zhcrm.net.core.NetListener;
import com.obnefen.zhcrm.net.core.NetResponse;
import com.obnefen.zhcrm.utils.CommonUtils;

import org.json.JSONObject;

class DataSubmitCallback extends NetListener {
	final DataSubmitClickListener parent;
	DataSubmitCallback(DataSubmitClickListener parent) {
		this.parent=parent;
	}
	@Override
	public void netSuccess(NetResponse response) {
		JSONObject obj = response.json;
		String msg = obj.optString("msg");
		CommonUtils.showToast(parent.menu.activity.getSelf(), msg);
		// Only the delete, backOpenSea and get actions end the activity with RESULT_OK and
		// "isPreviousUpdate" = true; for any other action the user sees the toast and stays on the
		// page.
		if (parent.menu.activity.deleteOperation.equals(parent.action) || parent.menu.activity.backOpenSeaOperation.equals(parent.action)|| parent.menu.activity.getOperation.equals(parent.action)) {
			Intent intent = new Intent();
			intent.putExtra("isPreviousUpdate", true);
			parent.menu.activity.setResult(Activity.RESULT_OK, intent);
			parent.menu.activity.finish();
		}
	}
}
