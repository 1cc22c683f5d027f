package com.obnefen.zhcrm.net.http;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.impl.client.AbstractHttpClient;
import org.apache.http.protocol.HttpContext;

import java.io.IOException;

/**
 * 执行一个请求并把结果交给回调：onStart，然后响应或失败，最后 onFinish。
 */
class HttpTask implements Runnable {

	private final AbstractHttpClient client;
	private final HttpContext context;
	private final HttpUriRequest request;
	private final ResponseHandler responseHandler;

	HttpTask(AbstractHttpClient client, HttpContext context, HttpUriRequest request,
			ResponseHandler responseHandler) {
		this.client = client;
		this.context = context;
		this.request = request;
		this.responseHandler = responseHandler;
	}

	@Override
	public void run() {
		// A null handler is allowed. The request still runs and its result is dropped.
		if (responseHandler != null) {
			responseHandler.sendStartMessage();
		}
		try {
			// Runtime errors are turned into failure messages as well, so the finish message still
			// follows.
			HttpResponse response = client.execute(request, context);
			if (responseHandler != null) {
				responseHandler.onResponse(response);
			}
		} catch (IOException e) {
			if (responseHandler != null) {
				responseHandler.sendFailureMessage(e, null);
			}
		} catch (RuntimeException e) {
			if (responseHandler != null) {
				responseHandler.sendFailureMessage(e, null);
			}
		}
		// Sent after success or failure, so onFinish comes last.
		if (responseHandler != null) {
			responseHandler.sendFinishMessage();
		}
	}
}
