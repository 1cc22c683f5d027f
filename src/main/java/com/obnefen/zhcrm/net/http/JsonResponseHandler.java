package com.obnefen.zhcrm.net.http;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * 按 JSON 解析响应内容的回调：对象交给 onSuccess(int, JSONObject)（默认转 onSuccess(JSONObject)），数组交给
 * onSuccess(JSONArray)；内容不是 JSON 时交给 onFailure(Throwable, String)。失败的响应内容是 JSON 对象时交给
 * onFailure(Throwable, JSONObject)。
 */
public class JsonResponseHandler extends ResponseHandler {

	public void onSuccess(JSONObject response) {
	}

	public void onSuccess(int statusCode, JSONObject response) {
		onSuccess(response);
	}

	public void onSuccess(JSONArray response) {
	}

	public void onFailure(Throwable error, JSONObject errorResponse) {
	}

	@Override
	void handleSuccess(int statusCode, Object body) {
		String content = (String) body;
		try {
			Object json = parse(content);
			// Only a JSON object receives the status code. An array does not.
			if (json instanceof JSONObject) {
				onSuccess(statusCode, (JSONObject) json);
			} else if (json instanceof JSONArray) {
				onSuccess((JSONArray) json);
			} else {
				// A null body, blank text or text that is not JSON ends up here and goes to the
				// text onFailure.
				onFailure(new JSONException("Unexpected response: " + content), content);
			}
		} catch (JSONException e) {
			onFailure(e, content);
		}
	}

	@Override
	void handleFailure(Throwable error, Object body) {
		String content = (String) body;
		try {
			Object json = parse(content);
			if (json instanceof JSONObject) {
				onFailure(error, (JSONObject) json);
				return;
			}
		} catch (JSONException e) {
			// not JSON: handed on as text below
		}
		// Arrays, text that is not JSON and a null body all end up here as plain text.
		onFailure(error, content);
	}

	private static Object parse(String content) throws JSONException {
		if (content == null) {
			return null;
		}
		String text = content.trim();
		// Drops a leading byte order mark. trim() leaves it in place, and it would make the text
		// fail the brace check.
		if (text.startsWith("\ufeff")) {
			text = text.substring(1);
		}
		// Only text starting with { or [ is parsed. Anything else gives null.
		if (text.startsWith("{") || text.startsWith("[")) {
			return new JSONTokener(text).nextValue();
		}
		return null;
	}
}
