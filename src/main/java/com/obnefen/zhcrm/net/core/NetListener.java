/*
 * Base listener that gives callbacks default behavior. netFinish and the JSON variant of
 * netException do nothing. The Throwable variant of netException shows a toast or message only
 * when the showException flag is set. The handlers set that flag from the request just before they
 * report a failure.
 */
package com.obnefen.zhcrm.net.core;

import android.text.TextUtils;

import com.obnefen.zhcrm.R;
import com.obnefen.zhcrm.app.JYApplication;
import com.obnefen.zhcrm.config.AppLog;
import com.obnefen.zhcrm.utils.CommonUtils;

import org.json.JSONObject;

/**
 * 封装对服务端回调的处理。
 */
public abstract class NetListener implements NetCallback {

	private boolean isShowException;//是否显示异常提示


	public boolean isShowException() {
		return isShowException;
	}

	@Override
	public void netException(Throwable cause, String errorResponse) {
		AppLog.debug("JYNetListener--isShowException-是否显示连接异常提示---" + isShowException);
		// With the flag on, a non-null Throwable takes priority over errorResponse. A null cause
		// with non-empty text shows that text; otherwise the generic request_error toast is shown.
		if (isShowException) {
			if (cause != null) {
				String message = cause.getMessage();
				AppLog.debug("NetListener " + (TextUtils.isEmpty(message) ? "NetListener message isEmpty" : message));
				CommonUtils.showToastResId(JYApplication.getInstance().currentActivity, R.string.request_error);
			} else if (!TextUtils.isEmpty(errorResponse)) {
				CommonUtils.showInfoMsg(errorResponse);
			} else {
				AppLog.debug("NetListener error 为null ");
				CommonUtils.showToastResId(JYApplication.getInstance().currentActivity, R.string.request_error);
			}
		}


	}

	public void netException(JSONObject jsonObject, String message) {
	}

	@Override
	public void netFinish() {

	}

	@Override
	public abstract void netSuccess(NetResponse response);

	public void setShowException(boolean isShowException) {
		this.isShowException = isShowException;
	}
}
