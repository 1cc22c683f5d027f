/*
 * Delivers plain-text responses for a NetRequest. Success text is wrapped in NetResponse.text and
 * passed to netSuccess. Failures go to netException with the request's showException flag applied.
 * The loading dialog is dismissed in onFinish rather than in each callback.
 */
package com.obnefen.zhcrm.net.core;

import android.text.TextUtils;

import com.obnefen.zhcrm.R;
import com.obnefen.zhcrm.app.JYApplication;
import com.obnefen.zhcrm.config.AppLog;
import com.obnefen.zhcrm.net.http.ResponseHandler;
import com.obnefen.zhcrm.utils.CommonUtils;

final class PostTextHandler extends ResponseHandler {
	
	final NetRequest request;

	PostTextHandler(NetRequest netRequest) {
		request = netRequest;
	}

	
	@Override
	public void onFinish() {
		AppLog.info("JYNetUtils", " postByAsync onFinish " + request.url);
		if (request.showProgress)
			JYApplication.getInstance().dismissLoading();

		// Calling super keeps the base class's finish handling, which runs after the dialog is
		// dismissed.
		super.onFinish();
	}

	@Override
	public void onSuccess(String content) {
		AppLog.info("JYNetUtils" , " postByAsync onSuccess " + request.url);
		AppLog.info("JYNetUtils" , " postByAsync onSuccess " + content);


		// 如果返回<html>，则判断为网络需要登录
		if (!TextUtils.isEmpty(content) && content.toLowerCase().contains("<html>")) {
			// The listener receives no callback in this case, only the toast.
			CommonUtils.showToastResId(JYApplication.getInstance(), R.string.error_wifi_needlogin);
		} else {
			if (request.listener != null) {
				NetResponse response = new NetResponse();
				response.text = content;
				request.listener.netSuccess(response);
			}
		}
	}

	@Override
	public void onFailure(Throwable e, String errorResponse) {
		AppLog.warn("JYNetUtils", e != null ? e.getMessage() : "onFailure");

		// 发送执行结果（失败）消息
		if (request.listener instanceof NetListener) {
			((NetListener) request.listener).setShowException(request.showException);
		}
		request.listener.netException(e, errorResponse);
		// The listener is notified before the base class's failure handling runs.
		super.onFailure(e, errorResponse);
	}
}
