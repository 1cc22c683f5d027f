/*
 * Passes JSON HTTP responses for a NetRequest to its NetCallback. Each callback first calls
 * netFinish and dismisses the loading dialog if the request showed one, so netFinish runs before
 * netSuccess or netException, not after them. Object responses are routed by their result field.
 * Array responses and failures go straight to netSuccess or netException. When NetUtils.execute
 * creates the handler, the listener is non-null because execute substitutes an EmptyNetListener.
 */
package com.obnefen.zhcrm.net.core;

import com.obnefen.zhcrm.R;
import com.obnefen.zhcrm.app.JYApplication;
import com.obnefen.zhcrm.config.ApiConfig;
import com.obnefen.zhcrm.config.AppLog;
import com.obnefen.zhcrm.net.http.JsonResponseHandler;
import com.obnefen.zhcrm.utils.CallUtils;
import com.obnefen.zhcrm.utils.CommonUtils;

import org.json.JSONArray;
import org.json.JSONObject;

final class PostJsonHandler extends JsonResponseHandler {
	
	final NetRequest request;

	PostJsonHandler(NetRequest netRequest) {
		request = netRequest;
	}

	@Override
	public void onSuccess(JSONArray jsonArray) {
		if (request.listener != null) request.listener.netFinish();
		AppLog.info("JYNetUtils", " postByAsync  jsonArray onSuccess " + request.url);
		AppLog.info("JYNetUtils", " postByAsync  jsonArray onSuccess " + jsonArray);

		NetResponse response = new NetResponse();
		// Array responses skip the result-code check and always reach netSuccess.
		response.jsonArray = jsonArray;

		if (request.showProgress)
			JYApplication.getInstance().dismissLoading();
		request.listener.netSuccess(response);
	}

	@Override
	public void onSuccess(JSONObject jsonObject) {
		if (request.listener != null) request.listener.netFinish();
		if (request.showProgress)
			JYApplication.getInstance().dismissLoading();
		if (jsonObject == null) {
			// On a null object netSuccess is never called.
			CommonUtils.showToastResId(JYApplication.getInstance().currentActivity, R.string.request_error); //在这里统一显示错误信息
			return;
		}
		AppLog.info("JYNetUtils", " postByAsync  json onSuccess " + request.url);
		AppLog.info("JYNetUtils", " postByAsync  json onSuccess " + jsonObject);
			
		NetResponse response = new NetResponse();

		response.json = jsonObject;
		try {
			// A missing or non-integer result throws, and the catch only logs it, so no callback
			// fires beyond netFinish.
			int code = jsonObject.getInt("result");
			switch (code) {
			// Codes 1 and -8 count as success. Code -1 calls CallUtils.release without notifying
			// the listener. Code 2 reaches netSuccess only for the login URL.
			case 1:
			case -8:
				request.listener.netSuccess(response);
				break;
			case -1:
				CallUtils.release();
				break;
			case 2:
				if (ApiConfig.USER_LOGIN.equals(request.url)){
					request.listener.netSuccess(response);
				}

				break;

			default:
				// The flag is set before netException so NetListener knows whether to display the
				// text. For example, result 0 with msg "x" calls netException(null, "x"), which
				// shows "x" when showException is true.
				if (request.listener instanceof NetListener) {
					((NetListener) request.listener).setShowException(request.showException);
				}
				if (jsonObject.has("msg"))
					request.listener.netException(null, jsonObject.getString("msg"));
				else request.listener.netException(null, "");
				// NetListener subclasses also receive the whole JSON object through the second
				// netException overload.
				if (request.listener instanceof NetListener) {
					((NetListener) request.listener).netException(response.json, null);
				}
				break;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onFailure(Throwable e, String errorResponse) {
		if (request.listener != null) request.listener.netFinish();
		AppLog.info("JYNetUtils", " postByAsync  json onFailure 超时 " + request.url);
		if (request.showProgress)
			JYApplication.getInstance().dismissLoading();
		// 发送执行结果（失败）消息
		if (request.listener instanceof NetListener) {
			((NetListener) request.listener).setShowException(request.showException);
		}
		request.listener.netException(e, errorResponse);
	}

	@Override
	public void onFailure(Throwable e, JSONObject errorResponse) {
		if (request.listener != null) request.listener.netFinish();
		AppLog.info("JYNetUtils", " postByAsync  json onFailure " + request.url);
		AppLog.info("JYNetUtils", " postByAsync  json onFailure " + (e != null ? e.getMessage() : "onFailure"));

		if (request.showProgress)
			JYApplication.getInstance().dismissLoading();
		// 发送执行结果（失败）消息
		if (request.listener instanceof NetListener) {
			((NetListener) request.listener).setShowException(request.showException);
		}
		// A null error body is replaced by a fixed text, so netException always receives a
		// non-empty string.
		if (errorResponse != null){
			request.listener.netException(e, errorResponse.toString());
		}else{
			request.listener.netException(e, "onFailure errorResponse 为空");
		}
	}
}
