/*
 * Runs requests synchronously. executeRequest adds an optional Content-Type header and runs an
 * HttpTask on the calling thread. Subclasses supply buildErrorMessage, and the default
 * ResponseAdapter stores the status code and either the body or that message.
 */
package com.obnefen.zhcrm.net.http;

import android.content.Context;

import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.protocol.HttpContext;

/**
 * 在当前线程中执行请求的HTTP工具基类，记录响应状态码与响应内容。<br/>
 */
public abstract class BaseHttpClient extends FileDownloader {

	/** 响应内容或异常消息 */
	protected String errorMessage;

	protected ResponseHandler handler = new ResponseAdapter(this);

	int statusCode;

	public abstract String buildErrorMessage(Throwable error, String content);

	@Override
	protected void executeRequest(DefaultHttpClient client, HttpContext httpContext,
			HttpUriRequest uriRequest, String contentType,
			ResponseHandler responseHandler, Context appContext) {
		/* 如果传入了ContentType则设置到请求头 */
		if(contentType != null) {
			uriRequest.addHeader("Content-Type", contentType);
		}
		HttpTask task = new HttpTask(client, httpContext, uriRequest,
				responseHandler);
		// run() is called directly rather than on a new thread, so results are stored by the time
		// executeRequest returns.
		task.run();
	}
}
