package com.obnefen.zhcrm.net.core;

/**
 * Callbacks for one request; netFinish is called before netSuccess or netException.
 */
public interface NetCallback {

	/**
	 * 当发生网络请求出错时。例如输入用户名或密码错误、网络异常等。
	 *  @param cause Throwable cause
	 * @param errorResponse
	 *
	 */
	void netException(Throwable cause, String errorResponse);

	/**
	 * 当网络请求成功时。
	 *
	 * @param response
	 */
	void netSuccess(NetResponse response);

	/**
	 * 请求结束时调用。
	 */
	void netFinish();
}
