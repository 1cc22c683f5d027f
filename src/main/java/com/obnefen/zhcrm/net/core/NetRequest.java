package com.obnefen.zhcrm.net.core;

import org.apache.http.params.HttpParams;

import com.obnefen.zhcrm.net.http.RequestParams;

/**
 * 网络请求消息。对于Post等对数据有封装要求的请求，请把待发送内容传递到params中。
 */
public class NetRequest {
	/** 请求URL */
	public String url = "";
	/** 请求内容（二进制格式） */
	public byte[] body = null;
	/** 请求内容ContentType */
	public String contentType = null;
	/** 请求参数（使用可自动处理FILE类型） */
	public RequestParams params = new RequestParams();
	/** HTTP请求方法：GET、POST */
	public String method = "POST";
	/** HttpParams对象 */
	public HttpParams httpParams = null;

	/**
	 * 是否使用默认的请求Headers。
	 */
	@Deprecated
	public boolean useDefaultHeaders = true;
	/**
	 * 是否强制刷新。<br/>
	 * 如果设置为true、禁用缓存，直接请求服务端；<br/>
	 * 如果设置为false、允许使用缓存
	 */
	public boolean forceRefresh = true;
	/**
	 * 发生异常时是否显示异常信息。<br/>
	 * 如果设置为true，发生异常时，框架会自动显示异常信息，如果设置为false，不了。
	 */
	public boolean showException = true;
	/**
	 * 是否显示进度。<br/>
	 * 如果设置为true，请求时框架会自动显示进度条，如果设置为false，不了。
	 */
	public boolean showProgress = true;
	/** 是否按JSON解析响应，为false时按文本返回 */
	public boolean parseJson = true;
	/** 进度对话框上的标题 */
	public String progressTitle = "请稍等";
	/** 进度对话框上的消息 */
	public String progressMessage = "正在加载中";
	/** 回调处理 */
	public NetCallback listener = null;
	/** 人工赋予的标签 */
	public String tag = "";
	/** 缓存关键字 */
	public String cacheKey = "";

	/** 创建一个HTTP请求消息 */
	public NetRequest() {}
	/**
	 * 创建一个HTTP请求消息。
	 * @param url 请求地址
	 * @param method HTTP请求方法：GET、POST
	 */
	public NetRequest(String url, String method) {
		// url may be null here; execute then rejects the request.
		super();
		this.url = url;
		this.method = method;
	}

}
