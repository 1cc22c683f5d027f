/*
 * Handles the server's reply to posting an entry, and the message from construction is passed to
 * the DialogErrorCallback superclass. The reply text is parsed as JSON. Result 1 sets RESULT_OK,
 * empties the draft saved under the activity's draftKey and closes the screen. Result -1 calls
 * CallUtils.release. Any other value, or text that cannot be parsed, leaves the screen open.
 */
package com.obnefen.zhcrm.module.crm.customobject.activity;

import android.app.Activity;

import com.obnefen.zhcrm.config.AppLog;
import com.obnefen.zhcrm.config.core.http.callback.DialogErrorCallback;
import com.obnefen.zhcrm.utils.CallUtils;
import com.obnefen.zhcrm.utils.prefs.UserPreferences;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 提交动态回调
 *
 */
class InDynamicSubmitCallback extends DialogErrorCallback {
	final InDynamicActivity activity;

	InDynamicSubmitCallback(InDynamicActivity activity, String msg) {
		super(msg);
		this.activity = activity;
	}

	@Override
	public void onSuccess(String s, Call call, Response response) {
		AppLog.log("----- result = "+s);
		try {
			JSONObject object = new JSONObject(s);
			int result = object.getInt("result");
			if(result == 1){
				activity.setResult(Activity.RESULT_OK);
				//清除草稿缓存
				UserPreferences.saveValue(activity.draftKey, "");
				activity.finish();
			}else  if(result == -1){
				CallUtils.release();
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
