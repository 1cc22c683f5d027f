package com.obnefen.zhcrm.net.http;

import android.content.Context;

import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.PoolingClientConnectionManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.HttpContext;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 异步 HTTP 客户端：POST 表单或 multipart（含文件），GET 下载文件。请求在后台线程执行，结果交给 ResponseHandler。
 */
public class FileDownloader {

	/**
	 * Ten seconds, used for both the connect timeout and the read timeout.
	 */
	private static final int DEFAULT_TIMEOUT = 10 * 1000;

	/**
	 * Shared by all instances. The cached pool is unbounded, so each concurrent request can get
	 * its own thread.
	 */
	private static final ExecutorService threadPool = Executors.newCachedThreadPool();

	private final DefaultHttpClient httpClient;
	/**
	 * One context for every request of this instance, so whatever the client keeps in it is shared
	 * between requests.
	 */
	private final HttpContext httpContext = new BasicHttpContext();

	public FileDownloader() {
		HttpParams params = new BasicHttpParams();
		HttpConnectionParams.setConnectionTimeout(params, DEFAULT_TIMEOUT);
		HttpConnectionParams.setSoTimeout(params, DEFAULT_TIMEOUT);
		SchemeRegistry schemes = new SchemeRegistry();
		schemes.register(new Scheme("http", 80, PlainSocketFactory.getSocketFactory()));
		schemes.register(new Scheme("https", SSLSocketFactory.getSocketFactory(), 443));
		// The pooling manager lets this one client serve requests from several pool threads at
		// once.
		httpClient = new DefaultHttpClient(new PoolingClientConnectionManager(schemes), params);
	}

	/** 连接与读取的超时，毫秒 */
	public void setTimeout(int timeout) {
		// Changes the shared client params, so it applies to requests executed after this call.
		HttpParams params = httpClient.getParams();
		HttpConnectionParams.setConnectionTimeout(params, timeout);
		HttpConnectionParams.setSoTimeout(params, timeout);
	}

	/** POST 参数：没有文件时为表单，有文件时为 multipart/form-data */
	public void post(String url, RequestParams params, ResponseHandler responseHandler) {
		HttpPost request = new HttpPost(url);
		if (params != null) {
			request.setEntity(params.getEntity());
		}
		executeRequest(httpClient, httpContext, request, null, responseHandler, null);
	}

	/** GET 下载文件内容 */
	public void download(String url, ResponseHandler responseHandler) {
		executeRequest(httpClient, httpContext, new HttpGet(url), null, responseHandler, null);
	}

	/**
	 * When contentType is given it is added as a request header.
	 */
	protected void executeRequest(DefaultHttpClient client, HttpContext httpContext,
			HttpUriRequest uriRequest, String contentType,
			ResponseHandler responseHandler, Context appContext) {
		if (contentType != null) {
			uriRequest.addHeader("Content-Type", contentType);
		}
		// Returns at once. Results arrive only through responseHandler.
		threadPool.submit(new HttpTask(client, httpContext, uriRequest, responseHandler));
	}
}
