/*
 * Handles the reply to a FileDownloadThread's file-address request: on success it stores the
 * returned fileUrl in the attachment's uploader-id field and calls download directly. On a network
 * error, or a reply without fileUrl, it posts failure code 1 with the error text (empty for the
 * JSON case) and sets the thread's byte count to -1.
 */
package com.obnefen.zhcrm.service.downLoad;

import android.os.Message;

import com.obnefen.zhcrm.config.AppLog;
import com.obnefen.zhcrm.net.core.NetListener;
import com.obnefen.zhcrm.net.core.NetResponse;

import org.json.JSONException;

class DownloadResponseCallback extends NetListener{
	private final FileDownloadThread thread;

	DownloadResponseCallback(FileDownloadThread thread) {
		super();
		this.thread = thread;
	}

	@Override
	public void netException(Throwable throwable, String errorMsg) {
		Message message = thread.handler.obtainMessage();
		message.what = 1;
		message.arg1 = thread.info.getRecordId();
		message.obj = errorMsg;
		message.sendToTarget();
		//下载失败【记录状态】
		thread.downloadedBytes = -1;
	}

	@Override
	public void netSuccess(NetResponse netResponse) {
		try {
			AppLog.debug("url --- " + netResponse.json.getString("fileUrl"));
			thread.info.setUploaderId(netResponse.json.getString("fileUrl"));
			thread.download();
		} catch (JSONException e) {
			e.printStackTrace();
			Message message = thread.handler.obtainMessage();
			message.what = 1;
			message.arg1 = thread.info.getRecordId();
			message.obj = "";
			message.sendToTarget();
			//下载失败【记录状态】
			thread.downloadedBytes = -1;
		}
	}
}
