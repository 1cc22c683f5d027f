/*
 * Handles the server reply to a flow-parameter check for CurrentStepActivity. On result 1 it
 * stores the returned paramsMap on the activity, then either opens ChooseWorkFlowUserActivity to
 * pick carbon-copy and approver users or calls saveTask directly. Result -1 calls
 * CallUtils.release. Any other result shows the server message or a default text, and a parse
 * error shows the default text.
 */
package com.obnefen.zhcrm.module.crm.workprocess;

import android.content.Intent;
import android.text.TextUtils;

import com.obnefen.zhcrm.net.core.NetListener;
import com.obnefen.zhcrm.net.core.NetResponse;
import com.obnefen.zhcrm.utils.CallUtils;
import com.obnefen.zhcrm.utils.CommonUtils;

import org.json.JSONObject;

class CheckFlowParamsCallback extends NetListener {
	final CurrentStepActivity activity;

	CheckFlowParamsCallback(CurrentStepActivity activity) {
		this.activity = activity;
	}

	@Override
	public void netSuccess(NetResponse response) {
		try {
			JSONObject json = response.json;
			int result = json.getInt("result");
			if (result == 1) {
				// nextTaskData is shared with the activity; optJSONObject gives null when
				// paramsMap is missing, and the check below then throws into the catch block.
				activity.nextTaskData = json.optJSONObject("paramsMap");
				// User picking is needed if either flag is true or a preset carbon-copy or
				// next-user id is non-empty; only when all four are false or empty is the task
				// saved at once.
				if (activity.nextTaskData.optBoolean("isNeedCarbonCopyTarget")
						|| activity.nextTaskData.optBoolean("isNeedApproverTarget")
						|| !TextUtils.isEmpty(activity.nextTaskData
								.optString("carbonCopyUserId"))
						|| !TextUtils.isEmpty(activity.nextTaskData
								.optString("nextUserId"))) {
					Intent intent = new Intent(activity.getSelf(),
							ChooseWorkFlowUserActivity.class);
					// When a target must be chosen, the preset list is sent empty together with a
					// flag; otherwise the preset ids are passed to the picker.
					if (activity.nextTaskData.optBoolean("isNeedCarbonCopyTarget")) {
						intent.putExtra("cc_userids", "");
						intent.putExtra("isNeedCarbonCopyTarget", true);
					} else {
						intent.putExtra("cc_userids",
								activity.nextTaskData.optString("carbonCopyUserId"));
					}
					if (activity.nextTaskData.optBoolean("isNeedApproverTarget")) {
						intent.putExtra("userids", "");
						intent.putExtra("isNeedApproverTarget", true);
					} else {
						intent.putExtra("userids",
								activity.nextTaskData.optString("nextUserId"));
					}
					intent.putExtra("isNeedVerify",
							activity.nextTaskData.optBoolean("isNeedVerify"));
					// The picker's result comes back to the activity under request code 5000.
					activity.startActivityForResult(intent, 5000);
				} else {
					activity.saveTask();
				}
			} else if (result == -1) {
				CallUtils.release();
			} else {
				CommonUtils.showInfoMsg((CharSequence) json.optString("msg",
						"\u63d0\u4ea4\u5931\u8d25,\u8bf7\u7a0d\u540e\u91cd\u8bd5"));
			}
		} catch (Exception exception) {
			CommonUtils.showInfoMsg((CharSequence) "\u63d0\u4ea4\u5931\u8d25,\u8bf7\u7a0d\u540e\u91cd\u8bd5");
			exception.printStackTrace();
		}
	}
}
