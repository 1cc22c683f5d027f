/*
 * Android service that owns the download machinery: onCreate starts the queue thread with a
 * DownloadHandler and fetches the database manager, bound clients add attachments and poll
 * progress through DownloadBinder, and onDestroy collects running and queued attachments and
 * writes their progress to the database. isScreenLocked and isActivityBackground let the handler
 * skip broadcasts and decide when to stop while nothing is visible.
 */
package com.obnefen.zhcrm.service.downLoad;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.PowerManager;

import com.obnefen.zhcrm.bean.Attachment;
import com.obnefen.zhcrm.config.AppLog;
import com.obnefen.zhcrm.data.DBManager;

import java.util.List;

/**
 * 主要功能：
 * 0，每个文件单独一个线程，管理 文件下载线程任务 -- 并行下载线程
 * 1，管理队列，即管理文件下载顺序 --- 排队下载
 * 2，更新下载数据库
 * 
 */
public class DownloadService extends Service{
	
	/**
	 * Both system services are looked up on first use and cached.
	 */
	private PowerManager pm;
	private ActivityManager am;
    @SuppressLint("HandlerLeak")
	private Handler mHandler = new DownloadHandler(this);

    /**
     * Package-visible so DownloadHandler can stop it and set it to null; every shown use checks it
     * for null first.
     */
    DownloadQueueThread mDownloadQueueThread;
    DBManager mDBManager;
    
    public boolean isScreenLocked() {
    	if(pm == null){
    		pm = (PowerManager) this.getSystemService(Context.POWER_SERVICE);
    	}
        return !pm.isScreenOn();
    }
    
    public boolean isActivityBackground(){
    	if(am == null){
    		am = (ActivityManager) this.getSystemService(Context.ACTIVITY_SERVICE);
    	}
    	// Only the top task is inspected: the app counts as background when that task's base
    	// activity belongs to another package, and as foreground when no task info comes back.
    	List<ActivityManager.RunningTaskInfo> listTask = am.getRunningTasks(1);
    	if(listTask != null && !listTask.isEmpty()){
	        ActivityManager.RunningTaskInfo taskInfo = listTask.get(0);
	        if(taskInfo != null){
	        	return !taskInfo.baseActivity.getPackageName().equalsIgnoreCase(getApplication().getPackageName());
	        }
    	}
        return false;
    }

    //region service lifecycle
    @Override
    public IBinder onBind(Intent intent) {
    	AppLog.debug("--------- DownloadService :: call onBind");
        // Each bind gets a new binder instance, and all of them act on the same queue thread.
        return new DownloadBinder();
    }

    @Override
    public void onCreate() {
    	AppLog.debug("--------- DownloadService :: call onCreate");
        super.onCreate();
        // Any exception is swallowed, which can leave mDownloadQueueThread or mDBManager null; the
        // binder methods then return 0 or false.
        try{
	        mDownloadQueueThread = new DownloadQueueThread(mHandler);
	        mDownloadQueueThread.start();
	        mDBManager = DBManager.getInstance();
        } catch (Exception e) {
        	//nothing
		}
    }

    @Override
    public void onDestroy() {
    	if(mDownloadQueueThread != null){
	    	// Saves only when something was running; a null or empty result skips the database
	    	// write.
	    	List<Attachment> multiReports = mDownloadQueueThread.stopAndCollect();
	    	if(multiReports != null && !multiReports.isEmpty()){
	    		AppLog.debug("----- call destory DownloadService, save download info to db");
	    		mDBManager.updateDownloadProgress(multiReports);
	    	}
	    	mDownloadQueueThread = null;
    	}
        super.onDestroy();
    }
    
    @Override
    public boolean onUnbind(Intent intent) {
    	AppLog.debug("----- DownloadService :: call download service onUnbind  ");
    	return super.onUnbind(intent);
    }
    //endregion

    //region service binder
    /**
     * 封装service的Binder
     */
    public class DownloadBinder extends Binder{
        /**
         * 获取文件下载进度
         */
        public int getProgress(int fileId){
            // Returns 0 when the queue thread is gone, the same value reported for queued items.
            return mDownloadQueueThread == null ? 0 : mDownloadQueueThread.getProgress(fileId);
        }

        /**
         * 在 list 最前边添加 要下载 Attachment，插队下载
         */
        public boolean addDownloadFirst(Attachment attachInfo) {
        	return mDownloadQueueThread == null ? false : mDownloadQueueThread.addFirst(attachInfo);
        }

        /**
         * 在 list 最后添加 要下载 Attachment 排队下载
         */
        public boolean addDownloadLast(Attachment info) {
        	return mDownloadQueueThread == null ? false : mDownloadQueueThread.addLast(info);
        }
    }


    //endregion
}
