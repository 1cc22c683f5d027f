package com.obnefen.zhcrm.net.http;

import org.apache.http.HttpEntity;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntityBuilder;
import org.apache.http.message.BasicNameValuePair;

import java.io.File;
import java.io.FileNotFoundException;
import java.net.URLConnection;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 请求参数：文本参数与文件。没有文件时按表单（urlencoded）发送，有文件时按 multipart/form-data 发送。
 * 同名参数后放入的覆盖先放入的。
 */
public class RequestParams {

	private static final Charset UTF_8 = Charset.forName("UTF-8");

	/**
	 * Insertion-ordered, so fields go out in the order they were first put. A repeated key keeps
	 * its first position but takes the new value.
	 */
	private final LinkedHashMap<String, String> urlParams = new LinkedHashMap<String, String>();
	private final LinkedHashMap<String, File> fileParams = new LinkedHashMap<String, File>();

	public void put(String key, String value) {
		// Null keys or values are ignored without error.
		if (key != null && value != null) {
			urlParams.put(key, value);
		}
	}

	/** 放入一个文件；文件不存在时抛出 FileNotFoundException */
	public void put(String key, File file) throws FileNotFoundException {
		// File existence is checked only at this point.
		if (file == null || !file.exists()) {
			throw new FileNotFoundException(file == null ? key : file.getAbsolutePath());
		}
		// A null key is ignored only after the file check, so a missing file still throws.
		if (key != null) {
			fileParams.put(key, file);
		}
	}

	HttpEntity getEntity() {
		if (fileParams.isEmpty()) {
			List<NameValuePair> pairs = new ArrayList<NameValuePair>();
			for (Map.Entry<String, String> entry : urlParams.entrySet()) {
				pairs.add(new BasicNameValuePair(entry.getKey(), entry.getValue()));
			}
			// Form body is encoded as UTF-8. An empty map gives an empty form.
			return new UrlEncodedFormEntity(pairs, UTF_8);
		}
		// Text parts are added first, then files, each group in insertion order.
		MultipartEntityBuilder builder = MultipartEntityBuilder.create()
				.setMode(HttpMultipartMode.BROWSER_COMPATIBLE).setCharset(UTF_8);
		ContentType text = ContentType.create("text/plain", UTF_8);
		for (Map.Entry<String, String> entry : urlParams.entrySet()) {
			builder.addTextBody(entry.getKey(), entry.getValue(), text);
		}
		for (Map.Entry<String, File> entry : fileParams.entrySet()) {
			File file = entry.getValue();
			// The content type is guessed from the file name's extension. Unknown extensions are
			// sent as application/octet-stream.
			String type = URLConnection.guessContentTypeFromName(file.getName());
			builder.addBinaryBody(entry.getKey(), file,
					type == null ? ContentType.APPLICATION_OCTET_STREAM : ContentType.create(type), file.getName());
		}
		return builder.build();
	}

	@Override
	public String toString() {
		return urlParams + (fileParams.isEmpty() ? "" : " files " + fileParams.keySet());
	}
}
