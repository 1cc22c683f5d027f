/*
 * Writes a BaseHttpClient's outcome back into it: the status code when the response arrives, and
 * the body or a built error message into errorMessage.
 */
package com.obnefen.zhcrm.net.http;

import android.os.Message;

import org.apache.http.HttpResponse;

class ResponseAdapter extends ResponseHandler {
	
	final BaseHttpClient owner;
	
	ResponseAdapter(BaseHttpClient owner) {
		this.owner = owner;
	}

	@Override
	public void onSuccess(String content) {
		owner.errorMessage = content;
	}

	@Override
	public void onFailure(Throwable e, String content) {
		owner.errorMessage = owner.buildErrorMessage(e, content);
	}

	@Override
	void onResponse(HttpResponse response) {
		// The status code is stored before the base class handles the response.
		owner.statusCode = response.getStatusLine().getStatusCode();
		super.onResponse(response);
	}

	@Override
	protected void handleMessage(Message msg) {
		// Passes each message straight to processMessage.
		processMessage(msg);
	}	
}
