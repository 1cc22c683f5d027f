package com.obnefen.zhcrm.net.http;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.StatusLine;
import org.apache.http.client.HttpResponseException;
import org.apache.http.entity.BufferedHttpEntity;
import org.apache.http.util.EntityUtils;

import java.io.IOException;

/**
 * 请求结果的回调（文本）。请求在后台线程执行；回调在创建本对象的线程的 Looper 上执行（在主线程创建即在主线程回调），
 * 创建线程没有 Looper 时在请求线程上直接回调。顺序：onStart，onSuccess 或 onFailure，onFinish。
 */
public class ResponseHandler {

	/**
	 * processMessage switches on these codes and ignores any other value.
	 */
	static final int SUCCESS_MESSAGE = 0;
	static final int FAILURE_MESSAGE = 1;
	static final int START_MESSAGE = 2;
	static final int FINISH_MESSAGE = 3;

	private final Handler handler;

	public ResponseHandler() {
		// Callbacks go to the constructing thread's Looper. Construct the handler on the thread
		// that should receive the callbacks.
		Looper looper = Looper.myLooper();
		// With no Looper, callbacks run directly on the pool thread that executes the request.
		handler = looper == null ? null : new Handler(looper) {
			@Override
			public void handleMessage(Message msg) {
				processMessage(msg);
			}
		};
	}

	public void onStart() {
	}

	public void onFinish() {
	}

	public void onSuccess(String content) {
	}

	public void onFailure(Throwable error, String content) {
	}

	/** 读取响应：状态码 300 及以上为失败，响应内容一并交给 onFailure */
	void onResponse(HttpResponse response) {
		StatusLine status = response.getStatusLine();
		Object body = null;
		try {
			// The body is read before the status check, so an error response still hands its body
			// to onFailure. A read error gives a null body.
			body = readBody(response.getEntity());
		} catch (IOException e) {
			sendFailureMessage(e, null);
			return;
		}
		// Redirects count as failures too, e.g. 302 gives HttpResponseException(302, reason).
		if (status.getStatusCode() >= 300) {
			sendFailureMessage(new HttpResponseException(status.getStatusCode(), status.getReasonPhrase()), body);
		} else {
			sendSuccessMessage(status.getStatusCode(), body);
		}
	}

	/** 响应内容按 UTF-8 读成文本 */
	Object readBody(HttpEntity entity) throws IOException {
		// UTF-8 is used only when the response declares no charset.
		return entity == null ? null : EntityUtils.toString(new BufferedHttpEntity(entity), "UTF-8");
	}

	void sendStartMessage() {
		handleMessage(obtainMessage(START_MESSAGE, null));
	}

	void sendFinishMessage() {
		handleMessage(obtainMessage(FINISH_MESSAGE, null));
	}

	void sendSuccessMessage(int statusCode, Object body) {
		// The status code is boxed into the array here and unboxed in processMessage.
		handleMessage(obtainMessage(SUCCESS_MESSAGE, new Object[] { statusCode, body }));
	}

	void sendFailureMessage(Throwable error, Object body) {
		handleMessage(obtainMessage(FAILURE_MESSAGE, new Object[] { error, body }));
	}

	private Message obtainMessage(int what, Object obj) {
		return handler == null ? Message.obtain(null, what, obj) : Message.obtain(handler, what, obj);
	}

	/** 把消息交给回调线程；没有回调线程时直接处理 */
	protected void handleMessage(Message msg) {
		if (handler == null) {
			processMessage(msg);
		} else {
			// Queued on the constructing thread's Looper, so callbacks run there in the order they
			// were sent.
			msg.sendToTarget();
		}
	}

	protected void processMessage(Message msg) {
		Object[] result;
		switch (msg.what) {
		case SUCCESS_MESSAGE:
			result = (Object[]) msg.obj;
			handleSuccess((Integer) result[0], result[1]);
			break;
		case FAILURE_MESSAGE:
			result = (Object[]) msg.obj;
			handleFailure((Throwable) result[0], result[1]);
			break;
		case START_MESSAGE:
			onStart();
			break;
		case FINISH_MESSAGE:
			onFinish();
			break;
		}
	}

	void handleSuccess(int statusCode, Object body) {
		onSuccess((String) body);
	}

	void handleFailure(Throwable error, Object body) {
		onFailure(error, (String) body);
	}
}
