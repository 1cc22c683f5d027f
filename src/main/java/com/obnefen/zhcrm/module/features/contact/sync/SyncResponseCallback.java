/*
 * Receives the HTTP reply for ContactSyncTask and writes the outcome into the shared
 * ContactResponse. Result code 1 parses the payload through dispatchResponse, and code 2 marks the
 * sync finished with the server message. Code -1 reports an expired account, and every other code
 * keeps the server message.
 */
package com.obnefen.zhcrm.module.features.contact.sync;

import org.json.JSONObject;

import com.obnefen.zhcrm.net.http.JsonResponseHandler;

class SyncResponseCallback extends JsonResponseHandler {
	final ContactSyncTask outer;
	final ContactResponse result;

	SyncResponseCallback(ContactSyncTask outer, ContactResponse result) {
		this.outer = outer;
		this.result = result;
	}

	@Override
	public void onFailure(Throwable error, String content) {
		result.setSuccess(false);
		result.setMessage("请求失败,请检查网络");
	}

	@Override
	public void onSuccess(JSONObject json) {
		try {
			int resultCode = json.getInt("result");
			// Success is reset first, so only codes 1 and 2 leave it true.
			result.setSuccess(false);
			switch (resultCode) {
			case 1:
				result.setSuccess(true);
				outer.dispatchResponse(result, json);
				break;
			case -1:
				result.setMessage("帐号过期,请重新登录!");
				break;
			case 2:
				result.setSuccess(true);
				result.setFinished(true);
				result.setMessage(json.getString("msg"));
				break;
			case 0:
			default:
				String message = json.getString("msg");
				result.setMessage(message);
				break;
			}
		} catch (Exception e) {
			// This also catches JSON errors thrown from dispatchResponse after success was set to
			// true for code 1, turning that reply back into a failure.
			result.setSuccess(false);
			result.setMessage("解析错误...");
			e.printStackTrace();
		}
	}
}
