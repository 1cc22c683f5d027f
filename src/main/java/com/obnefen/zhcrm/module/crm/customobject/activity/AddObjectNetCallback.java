/*
 * Handles the server reply to a submit started from AddObjectActivity. Both a network failure and
 * a reply first dismiss the activity's loading dialog. The JSON "result" code then decides the
 * outcome: the screen closes with RESULT_OK, CallUtils.release() runs, or an error message is
 * shown.
 */
package com.obnefen.zhcrm.module.crm.customobject.activity;

import android.app.Activity;
import android.text.TextUtils;

import com.obnefen.zhcrm.net.core.NetListener;
import com.obnefen.zhcrm.net.core.NetResponse;
import com.obnefen.zhcrm.utils.CallUtils;
import com.obnefen.zhcrm.utils.CommonUtils;

import org.json.JSONObject;

class AddObjectNetCallback extends NetListener {
	final AddObjectActivity activity;

	AddObjectNetCallback(AddObjectActivity addObjectActivity) {
		this.activity = addObjectActivity;
	}

	@Override
	public void netException(Throwable t, String err) {
		super.netException(t, err);
		this.activity.loadingDialog.dismiss();
	}

	@Override
	public void netSuccess(NetResponse response) {
		this.activity.loadingDialog.dismiss();
		try {
			JSONObject json = response.json;
			// getInt throws when "result" is missing or not a number, which lands in the catch and
			// shows the generic failure text.
			int result = json.getInt("result");

			if (result == 1) {
				String msg = json.optString("msg");
				CommonUtils.showToast(this.activity.getSelf(), TextUtils
						.isEmpty(msg) ? "操作成功" : msg);
				this.activity.setResult(Activity.RESULT_OK);
				this.activity.finish();
			} else if (result == -1) {
				CallUtils.release();
			} else {
				CommonUtils.showInfoMsg(json.optString("msg", "提交失败,请稍后重试"));
			}
		} catch (Exception e) {
			CommonUtils.showInfoMsg("提交失败,请稍后重试");
			e.printStackTrace();
		}
	}
}
