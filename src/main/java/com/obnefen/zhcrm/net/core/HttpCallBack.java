package com.obnefen.zhcrm.net.core;

import com.b.a.c.c;

import okhttp3.Call;
import okhttp3.Response;

/**
 * 文本结果的上传回调：开始时 onStart，成功时 onSuccess(响应文本)，失败时 onFailure(异常, 消息)。
 */
public abstract class HttpCallBack extends c {

	public void onStart() {
	}

	public void onSuccess(String t) {
	}

	public void onFailure(Throwable t, String strMsg) {
	}

	@Override
	public void a(com.b.a.j.b request) {
		// Each override calls super before its hook, so subclasses override only onStart,
		// onSuccess or onFailure.
		super.a(request);
		onStart();
	}

	@Override
	public void a(String s, Call call, Response response) {
		super.a(s, call, response);
		onSuccess(s);
	}

	@Override
	public void a(Call call, Response response, Exception e) {
		super.a(call, response, e);
		// e may be null, and then strMsg is null as well.
		onFailure(e, e == null ? null : e.getMessage());
	}
}
