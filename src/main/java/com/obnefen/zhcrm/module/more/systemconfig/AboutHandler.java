/*
 * Receives the update check result on the looper of the thread that built it, which is the
 * activity's field initializer. It first closes the activity's loading dialog if it is showing. It
 * then acts on msg.what: 1 opens the update dialog with the JSON payload, 2 says the app is
 * already current, and any other code shows the payload's "msg" text when it is present and
 * non-empty.
 */
package com.obnefen.zhcrm.module.more.systemconfig;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.obnefen.update.lib.UpdateChecker;
import com.obnefen.zhcrm.utils.CommonUtils;

import org.json.JSONObject;

class AboutHandler extends Handler{

	final AboutActivity activity; 
	
	AboutHandler(AboutActivity activity){
		super();
		
		this.activity = activity;
	}
	
	@Override
	public void handleMessage(Message msg) {
		
		int code = msg.what;
		JSONObject obj = (JSONObject) msg.obj;
		if (activity.loadingDialog != null && activity.loadingDialog.isShowing()) {
			activity.loadingDialog.dismiss();
		}
		
		if (code == 1) {	// 有新版本更新
			
			UpdateChecker.showUpdateDialog(activity, obj);
			
		} else if (code == 2) {	// 已经是最新版本
			
			CommonUtils.showInfoMsg("当前已是最新版本");
			
		} else if (obj != null && !TextUtils.isEmpty(obj.optString("msg"))) {
			
			CommonUtils.showToast((Context) activity.getSelf(), obj.optString("msg"));
			
		}
	}
	
}
