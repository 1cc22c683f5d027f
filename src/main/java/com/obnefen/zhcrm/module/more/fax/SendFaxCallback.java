/*
 * Handles the server reply to the fax upload. A result of 1 broadcasts the selChangeCount action,
 * shows a toast and closes the screen; any other result shows the server's msg, or a default
 * message when msg is absent or empty. Every path, including both failure overloads and JSON
 * errors, dismisses the progressDialog that sendFax opened.
 */
package com.obnefen.zhcrm.module.more.fax;

import android.content.Intent;
import android.text.TextUtils;

import com.obnefen.zhcrm.net.http.JsonResponseHandler;
import com.obnefen.zhcrm.utils.CommonUtils;

import org.json.JSONObject;

class SendFaxCallback extends JsonResponseHandler {
	final SendFaxActivity activity;

	SendFaxCallback(SendFaxActivity sendFaxActivity) {
		activity = sendFaxActivity;
	}

	@Override
	public void onSuccess(int statusCode, JSONObject response) {
		try {
			// getInt throws when result is missing or not a number, which sends control to the
			// catch below.
			if (response.getInt("result") == 1) {
				Intent intent = new Intent("com.obnefen.zhcrm.selChangeCount");
				activity.sendBroadcast(intent);
				CommonUtils.showToast(activity.getApplicationContext(),
						"\u53d1\u9001\u6210\u529f!");
				activity.finish();// 结束
			} else {
				if (response.has("msg")) {
					String msg = response.getString("msg");
					// An empty msg falls back to the same default message used when msg is absent.
					if(TextUtils.isEmpty(msg)){
						msg = "\u53d1\u9001\u5931\u8d25,\u8bf7\u7a0d\u540e\u91cd\u8bd5.";
					}
					CommonUtils.showInfoMsg(msg);
				}else{
					CommonUtils.showInfoMsg("\u53d1\u9001\u5931\u8d25,\u8bf7\u7a0d\u540e\u91cd\u8bd5.");
				}
			}
			// Skipped if parsing throws; the catch below then closes the loading dialog.
			activity.progressDialog.dismiss();
		} catch (Exception e) {
			e.printStackTrace();
			activity.progressDialog.dismiss();
			CommonUtils.showInfoMsg("\u53d1\u9001\u5931\u8d25,\u8bf7\u7a0d\u540e\u91cd\u8bd5.");
		}
	}

	@Override
	public void onFailure(Throwable e, String responseString) {
		// Failure that arrives with a text body: the dialog is closed, the body is logged and a
		// failure toast is shown.
		activity.progressDialog.dismiss();
		System.out.println("failure " + responseString);
		CommonUtils.showToast(activity.getApplicationContext(),
				"\u53d1\u9001\u5931\u8d25,\u8bf7\u91cd\u65b0\u53d1\u9001!");
	}

	@Override
	public void onFailure(Throwable e, JSONObject errorResponse) {
		// Failure that arrives with a JSON body: the error message, if any, is logged before the
		// same toast.
		activity.progressDialog.dismiss();
		if (e != null)
			System.out.println("failure" + e.getMessage());
		else
			System.out.println("failure");
		CommonUtils.showToast(activity.getApplicationContext(),
				"\u53d1\u9001\u5931\u8d25,\u8bf7\u91cd\u65b0\u53d1\u9001!");
	}
}
