/*
 * Bound Android service that runs file uploads and tracks them by file key. startUpload starts a
 * MultipartUploadThread and records it under the key, handing it uploadHandler; when that
 * UploadHandler handles a message it calls postFileInfo, and the UploadCallback for that post
 * marks the file uploaded and removes its key from both maps. isIdle reports whether both maps are
 * empty, and cancelUploads, which onDestroy calls, resets the stored upload status of every key
 * still tracked. Clients reach the instance through LocalBinder.getService.
 */
package com.obnefen.zhcrm.service.upload;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;

import com.alibaba.sdk.android.oss.OSS;
import com.alibaba.sdk.android.oss.internal.OSSAsyncTask;
import com.obnefen.zhcrm.bean.SimpleItemBean;
import com.obnefen.zhcrm.data.DBManager;
import com.obnefen.zhcrm.net.core.NetUtils;
import com.obnefen.zhcrm.utils.upload.MultipartUploadThread;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

import org.apache.http.NameValuePair;

/**
 * 上传文件的后台service
 * 
 */
public class UpLoadService extends Service {
	/**
	 * Both maps are keyed by the file key; UploadCallback removes a key from both when the save
	 * request succeeds.
	 */
	HashMap<String,OSSAsyncTask> uploadTasks = new HashMap<String,OSSAsyncTask>();
	HashMap<String,MultipartUploadThread> uploadThreads = new HashMap<String,MultipartUploadThread>();
	/**
	 * A Handler built without a Looper argument binds to the looper of the thread that constructs
	 * the service, so handleMessage runs there.
	 */
	Handler uploadHandler = new UploadHandler(this);
	
	public void startUpload(SimpleItemBean fileBean, OSS oss) {
		MultipartUploadThread multiThread = new MultipartUploadThread(oss, "yxb-file", fileBean.getKey(), uploadHandler, fileBean);
		multiThread.start();
		// A second upload with the same key replaces the earlier map entry.
		uploadThreads.put(fileBean.getKey(),multiThread);
	}
	
	
	public void postFileInfo(String url, List<NameValuePair> params, SimpleItemBean fileBean) {
		// The url doubles as the callback's requestType, which is how UploadCallback recognises
		// the save request.
		NetUtils.postAsync(url, false, params, new UploadCallback(this, url, fileBean));
	}

	
	/**
     * 判断是否没有正在上传的任务
     * @return boolean
     */
    public boolean isIdle() {
    	// True when each map is null or empty.
    	return 	(uploadTasks == null || uploadTasks.size() <= 0) &&
    	 	    (uploadThreads == null || uploadThreads.size() <= 0);
    }
    
    /**
     * 重置未完成任务的上传状态
     */
    public void cancelUploads() {
    	// Keys in uploadTasks and uploadThreads are both reset, one key a call: the database
    	// matches the string it is given as a single key.
    	if(!isIdle()) {
    	    // The set merges keys found in both maps so each file is reset once.
    	    HashSet<String> fileIds = new HashSet<String>();
    	    if(uploadTasks != null)
    	        fileIds.addAll(uploadTasks.keySet());
    	    if(uploadThreads != null)
    	        fileIds.addAll(uploadThreads.keySet());
    	    for(String fileId: fileIds) {
    	        DBManager.getInstance().resetUploadStatus(fileId);
    	    }
    	}
    }
	 
	@Override
	public IBinder onBind(Intent intent) {
		return new LocalBinder();
	}
	public class LocalBinder extends Binder {  
        /** 
         * 返回当前Service的实例 
         */  
        public UpLoadService getService() {  
            // Returns the running instance, so a client bound in the same process calls its
            // methods directly.
            return UpLoadService.this;  
        }  
    }
	
	@Override
	public void onCreate() {
		super.onCreate();
	}
	
	@Override
	public void onDestroy() {
        // Resets unfinished files before the service is torn down.
        cancelUploads();
		super.onDestroy();
	}

	@Override
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		return super.onStartCommand(intent, flags, startId);
	}
	
	@Override
	public boolean onUnbind(Intent intent) {
		return super.onUnbind(intent);
	}

}
