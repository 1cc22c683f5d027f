/*
 * Turns a message carrying a file bean into the form fields for the save request. handleMessage
 * reads the SimpleItemBean stored under "fileBean" in the message data, builds a folderId field,
 * an attachFiles field holding a one-element JSON array with the file's name, key and size, and an
 * iscover field of "1", then passes them to UpLoadService.postFileInfo, whose UploadCallback
 * finishes the bookkeeping.
 */
package com.obnefen.zhcrm.service.upload;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.obnefen.zhcrm.bean.SimpleItemBean;
import com.obnefen.zhcrm.config.ApiConfig;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class UploadHandler extends Handler {

	final UpLoadService service;

	UploadHandler(UpLoadService service) {
		this.service = service;
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		Bundle fileBundle = msg.getData();
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		JSONArray jsonUploads = new JSONArray();
		JSONObject jsonUpload = new JSONObject();
		// A message without this entry gives null here, and the next line then throws.
		SimpleItemBean fileBean = (SimpleItemBean)fileBundle.getSerializable("fileBean");
		params.add(new BasicNameValuePair("folderId", fileBean.getFolderId()));
		try {
			jsonUpload.put("filename", fileBean.getName());
			jsonUpload.put("key", fileBean.getKey());
			jsonUpload.put("filesize", fileBean.getSize());
			jsonUploads.put(jsonUpload);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// For example, attachFiles=[{"filename":"a.pdf","key":"k1","filesize":2048}].
		params.add(new BasicNameValuePair("attachFiles", jsonUploads.toString()));
		params.add(new BasicNameValuePair("iscover", "1"));
		
		service.postFileInfo(ApiConfig.SAVE_UPLOADED_FILE, params, fileBean);
	}
	
}
