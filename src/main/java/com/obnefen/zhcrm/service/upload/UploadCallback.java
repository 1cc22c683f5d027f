/*
 * Handles the reply to the file-info post made by UpLoadService.postFileInfo; only the success
 * path is overridden. For the save request it marks the file as uploaded in the database, shows
 * the server's message as a toast, drops the file key from both of the service's maps and sends a
 * local refresh broadcast.
 */
package com.obnefen.zhcrm.service.upload;

import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.obnefen.zhcrm.bean.SimpleItemBean;
import com.obnefen.zhcrm.config.ApiConfig;
import com.obnefen.zhcrm.data.DBManager;
import com.obnefen.zhcrm.net.core.NetListener;
import com.obnefen.zhcrm.net.core.NetResponse;
import com.obnefen.zhcrm.utils.CommonUtils;

class UploadCallback extends NetListener {
	
	final UpLoadService service;
	final String requestType;
	final SimpleItemBean fileBean;
	
	UploadCallback(UpLoadService service, String requestType, SimpleItemBean fileBean) {
		this.service = service;
		this.requestType = requestType;
		this.fileBean = fileBean;
	}

	@Override
	public void netSuccess(NetResponse response) {
		
		// requestType is the url given to postFileInfo; UploadHandler passes
		// ApiConfig.SAVE_UPLOADED_FILE itself, so this branch runs on that path.
		if(ApiConfig.SAVE_UPLOADED_FILE == requestType) {
			// optString yields an empty string when the reply has no msg field.
			String msg = response.json.optString("msg");
			DBManager.getInstance().updateUploadStatus(fileBean.getKey(), 1);
			CommonUtils.showToast(service.getApplicationContext(), (CharSequence)msg);
			service.uploadTasks.remove(fileBean.getKey());
			service.uploadThreads.remove(fileBean.getKey());
			// A local broadcast reaches only receivers registered in this app's process.
			LocalBroadcastManager.getInstance(service.getApplicationContext()).sendBroadcast(new Intent(
					"SKYDRIVESACTIVITY_REFRESH_ACTION"));
		}
	}
}
