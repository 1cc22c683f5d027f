/*
 * Handles the reply to an SMS verification-code request. Network exceptions, empty bodies,
 * unparsable JSON and a result of 0 all call activity.onCodeRequestFailed and show an error. A
 * result of 1 stores the entered numbers in UserPreferences with code type 11 and confirms that
 * the code was sent.
 */
package com.obnefen.zhcrm.module.launch;

import android.text.TextUtils;

import com.obnefen.zhcrm.R;
import com.obnefen.zhcrm.net.core.NetListener;
import com.obnefen.zhcrm.net.core.NetResponse;
import com.obnefen.zhcrm.utils.CommonUtils;
import com.obnefen.zhcrm.utils.prefs.UserPreferences;

import org.json.JSONException;
import org.json.JSONObject;

class SmsCodeResponseCallback extends NetListener {
	final RegisterActivity_v2 activity;

	SmsCodeResponseCallback(RegisterActivity_v2 activity) {
		this.activity = activity;
	}

	@Override
	public void netException(Throwable exception, String msg) {
		activity.onCodeRequestFailed();
		CommonUtils.showToastResId(activity, R.string.code_error);
	}

	@Override
	public void netSuccess(NetResponse results) {
		String result = results.text;
		if (TextUtils.isEmpty(result)) {
			activity.onCodeRequestFailed();
			CommonUtils.showToastResId(activity, R.string.code_error);
		} else {
			try {
				JSONObject json = new JSONObject(result);
				switch ((Integer) json.get("result")) {
				case 0:// 验证码获取失败，字段为错误原因
					activity.onCodeRequestFailed();
					CommonUtils.showInfoMsg((String) json.get("msg"));
					break;
				case 1:// 验证码获取成功
					// The mobile preference takes edt_userId, and the user-id preference takes
					// edt_phone.
					UserPreferences.setMobile(activity.edt_userId.getText().toString());
					UserPreferences.setUserId(activity.edt_phone.getText().toString());
					UserPreferences.setCodeType(11);
					CommonUtils.showInfoMsg("短信验证码发送成功,请查收!");
					break;
				// Any other result value leaves the preferences unchanged, shows no message and
				// does not call onCodeRequestFailed.
				default:
					break;
				}

			} catch (JSONException e) {
				e.printStackTrace();
				activity.onCodeRequestFailed();
				CommonUtils.showToastResId(activity, R.string.code_error);
			}
		}
	}
}
