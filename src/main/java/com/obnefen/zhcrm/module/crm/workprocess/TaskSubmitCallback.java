/*
 * Handles the server reply to a task submission. Once the result parses, the server message is
 * toasted. Result 1 then finishes CurrentStepActivity with RESULT_OK, -1 calls CallUtils.release,
 * and any other result also shows the message or a default text.
 */
package com.obnefen.zhcrm.module.crm.workprocess;

import android.app.Activity;
import android.content.Context;

import com.obnefen.zhcrm.net.core.NetListener;
import com.obnefen.zhcrm.net.core.NetResponse;
import com.obnefen.zhcrm.utils.CallUtils;
import com.obnefen.zhcrm.utils.CommonUtils;

import org.json.JSONObject;

class TaskSubmitCallback extends NetListener {
	final CurrentStepActivity activity;

	TaskSubmitCallback(CurrentStepActivity activity) {
		this.activity = activity;
	}

	@Override
	public void netSuccess(NetResponse response) {
		try {
			JSONObject json = response.json;
			int result = json.getInt("result");
			// The toast comes before the branch, so on a failure result the message appears both
			// as a toast and as an info message.
			CommonUtils.showToast((Context) activity.getSelf(),
					(CharSequence) json.optString("msg"));
			if (result == 1) {
				// The caller sees the submission as successful.
				activity.setResult(Activity.RESULT_OK);
				activity.finish();
			} else if (result == -1) {
				CallUtils.release();
			} else {
				CommonUtils.showInfoMsg((CharSequence) json.optString("msg",
						"\u63d0\u4ea4\u5931\u8d25,\u8bf7\u7a0d\u540e\u91cd\u8bd5"));
			}
		} catch (Exception exception) {
			// Any parse error, including a missing result key, shows the default text without a
			// toast.
			CommonUtils
					.showInfoMsg((CharSequence) "\u63d0\u4ea4\u5931\u8d25,\u8bf7\u7a0d\u540e\u91cd\u8bd5");
			exception.printStackTrace();
		}
	}
}
