package com.obnefen.zhcrm.net.http;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.StatusLine;
import org.apache.http.client.HttpResponseException;
import org.apache.http.entity.BufferedHttpEntity;
import org.apache.http.util.EntityUtils;

import java.io.IOException;

/**
 * 下载文件内容（字节）的回调。只接受允许的 Content-Type，其它类型的响应按失败处理。
 */
public class BinaryResponseHandler extends ResponseHandler {

	private final String[] allowedContentTypes;

	public BinaryResponseHandler(String[] allowedContentTypes) {
		this.allowedContentTypes = allowedContentTypes;
	}

	public void onSuccess(byte[] binaryData) {
	}

	public void onFailure(Throwable error, byte[] binaryData) {
	}

	@Override
	void onResponse(HttpResponse response) {
		StatusLine status = response.getStatusLine();
		Header[] contentTypes = response.getHeaders("Content-Type");
		// Exactly one Content-Type header is required. With none or several, the body is never
		// read and onFailure gets null data.
		if (contentTypes.length != 1) {
			sendFailureMessage(new HttpResponseException(status.getStatusCode(),
					"None, or more than one, Content-Type Header found!"), null);
			return;
		}
		String contentType = contentTypes[0].getValue();
		boolean allowed = false;
		// Only an exact match, ignoring case, is accepted. A header value with parameters passes
		// only if listed with them.
		for (String type : allowedContentTypes) {
			if (type.equalsIgnoreCase(contentType)) {
				allowed = true;
				break;
			}
		}
		if (!allowed) {
			sendFailureMessage(new HttpResponseException(status.getStatusCode(),
					"Content-Type not allowed: " + contentType), null);
			return;
		}
		// The base class reads the body and checks the status code.
		super.onResponse(response);
	}

	@Override
	Object readBody(HttpEntity entity) throws IOException {
		// The whole body is buffered in memory.
		return entity == null ? null : EntityUtils.toByteArray(new BufferedHttpEntity(entity));
	}

	@Override
	void handleSuccess(int statusCode, Object body) {
		onSuccess((byte[]) body);
	}

	@Override
	void handleFailure(Throwable error, Object body) {
		onFailure(error, (byte[]) body);
	}
}
