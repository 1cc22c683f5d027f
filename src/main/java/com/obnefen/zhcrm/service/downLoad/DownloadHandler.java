/*
 * Receives the result messages posted by the download threads and turns them into database
 * updates, queue bookkeeping and local broadcasts for the download screens. Success (3) updates
 * the record in the database, drops its thread from the queue thread's running map and flags it
 * finished, so the next progress query reports 100. Failures (1 from the address request, 4 from
 * the transfer) cancel and remove the running thread and store its byte count. Broadcasts go out
 * only while the screen is on and the app's task is on top, and the all-done message (2) shuts the
 * queue down only when neither holds.
 */
package com.obnefen.zhcrm.service.downLoad;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;

import com.obnefen.zhcrm.app.JYApplication;
import com.obnefen.zhcrm.bean.Attachment;
import com.obnefen.zhcrm.config.AppLog;

/**
 *
 * Service, 中 Handler 类
 */
class DownloadHandler extends Handler {
	/**
	 * Owning service; its queue thread and database manager fields are read directly, so onCreate
	 * must have set them before any message arrives.
	 */
	private final DownloadService service;

    /**
     * 管理下载进度，处理Message
     *
     * @param service 服务 对象
     */
    DownloadHandler(DownloadService service) {
        // The no-argument super constructor binds this handler to the looper of the creating
        // thread, so handleMessage runs there rather than on the download threads.
        super();
        this.service = service;
    }

    @Override
    public void handleMessage(Message message) {
        switch (message.what) {
            // 3 is the success message sent by FileDownloadThread once the read loop ends; a
            // cancelled download does not send it.
            case 3:
                //获取文件下载 recordId
                int recordId = message.arg1;
                AppLog.debug("-------- download successfull, id= " + recordId);
                // A null queue thread means the service has already stopped it, so late messages
                // from threads still finishing are ignored.
                if(service.mDownloadQueueThread != null) {
                	// cancelTask only drops the map entry, and markFinished makes the next
                	// getProgress call for this id return 100 exactly once.
                	service.mDBManager.updateDownloadFile(recordId, 1, 0, null);
                    //更新下载集合
                    service.mDownloadQueueThread.cancelTask(recordId);
                    //当前正在下载文件加值
                    service.mDownloadQueueThread.markFinished(recordId);
                    //发送文件下载成功广播
                    if(!service.isScreenLocked() && !service.isActivityBackground()){
	                    // Two actions carry the same id, one for list screens and one for
	                    // single-item screens; with the screen off or the app in the background no
	                    // broadcast is sent at all.
	                    Intent successListIntent = new Intent("ACTION_LIST_DOWNLOAD_SUCCESS");
	                    successListIntent.putExtra("key_id", recordId);
	                    LocalBroadcastManager.getInstance(service.getApplication()).sendBroadcast(successListIntent);
	                    Intent successItemIntent = new Intent("ACTION_ITEM_DOWNLOAD_SUCCESS");
	                    successItemIntent.putExtra("key_id", recordId);
	                    LocalBroadcastManager.getInstance(service.getApplication()).sendBroadcast(successItemIntent);
                    }
                }
                break;
            case 1:
            case 4:
                //获取文件下载 recordId
                recordId = message.arg1;
                //获取下载失败信息
                String preMessage = (String) message.obj;
                AppLog.debug("-------- download fail, id = " + recordId);
                if(service.mDownloadQueueThread != null) {
	                // removeTask cancels and removes the running thread and copies its downloaded
	                // byte count into the attachment's source-type field, which is what gets
	                // stored; a null result means no running thread had this id, and the database
	                // is left unchanged.
	                Attachment info = service.mDownloadQueueThread.removeTask(recordId);
	                if(info != null) {
	                	service.mDBManager.updateDownloadFile(recordId, 3, info.getSourceType(), null);
	                }
	                //下载失败
	                if(!service.isScreenLocked() && !service.isActivityBackground()) {
		                Intent intentListFail = new Intent("ACTION_LIST_DOWNLOAD_FAIL");
		                intentListFail.putExtra("key_id", recordId);
		                // For code 1 this is the error text from the address request; code 4
		                // messages carry no object, so it is null then.
		                intentListFail.putExtra("key_faildMsg", preMessage);
		                LocalBroadcastManager.getInstance(service.getApplication()).sendBroadcast(intentListFail);
		                Intent intentItemFail = new Intent("ACTION_ITEM_DOWNLOAD_FAIL");
		                intentItemFail.putExtra("key_id", recordId);
		                intentItemFail.putExtra("key_faildMsg", preMessage);
		                LocalBroadcastManager.getInstance(service.getApplication()).sendBroadcast(intentItemFail);
	                }
                }
                break;
            case 2:
                //所有文件下载完毕
            	if(service.mDownloadQueueThread != null && (service.isScreenLocked() || service.isActivityBackground())){
            		AppLog.debug("-------- download successfull, call unbind DownloadService --- ");
            		// requestStop only ends the polling loop, and nulling the field makes later
            		// messages skip their branches and onDestroy skip stopAndCollect.
            		service.mDownloadQueueThread.requestStop();
            		service.mDownloadQueueThread = null;
                    JYApplication.getInstance().unbindDownloadService();
            	}
                break;
            default:
                break;
        }
    }
}
