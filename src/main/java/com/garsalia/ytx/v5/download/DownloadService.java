/*
 * Runs one background download thread for as long as the service lives and gives bound clients a
 * DownloadBinder built on this service. onCreate starts a DownloadThread wired to a handler for
 * callbacks and then fetches the ContactManager singleton. onDestroy reads the attachments still
 * queued in that thread and stores them through ContactManager. It also offers screen-off and
 * app-in-background checks that look up their system services on first use.
 */
package com.garsalia.ytx.v5.download;

import android.app.ActivityManager;
import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.PowerManager;

import com.garsalia.frame.log.Logger;
import com.garsalia.ytx.bean.AttachmentBean;
import com.garsalia.ytx.db.ContactManager;

import java.util.List;

public class DownloadService extends Service {

    /**
     * Passed to the DownloadThread in onCreate, so the thread's callbacks reach this service
     * through it.
     */
    private Handler handler = new DownloadHandler(this);   //回调handler

    private ActivityManager activityManager;    //管理手机任务
    private PowerManager powerManager;  //管理电源

       // 判断手机屏幕是否关闭
    public final boolean isScreenOff() {
        // Looked up once on the first call and reused afterwards.
        if (powerManager == null)
            powerManager = (PowerManager) this.getSystemService(POWER_SERVICE);
        return !powerManager.isScreenOn();
    }

    //判断应用是否在后台
    public final boolean isAppInBackground() {
        boolean isBackground = false;
        if (activityManager == null)
            activityManager = (ActivityManager) this.getSystemService(ACTIVITY_SERVICE);
        // Only the top task is requested. The app counts as in the background when that task's
        // base activity belongs to another package, compared without case. A null or empty list
        // leaves the result false.
        List<ActivityManager.RunningTaskInfo> tasksInfo = activityManager.getRunningTasks(1);
        if (tasksInfo != null && !tasksInfo.isEmpty()) {
            // An empty list is skipped, so get(0) always has an element here.
            ActivityManager.RunningTaskInfo taskInfo = tasksInfo.get(0);
            if (taskInfo != null)
                if (!taskInfo.baseActivity.getPackageName().equalsIgnoreCase(this.getApplication().getPackageName()))
                    isBackground = true;
        }
        return isBackground;
    }

    DownloadThread downloadThread; // 下载线程
    ContactManager dbManager; //数据库


    //-------------------------------所有回调函数和接口-----------------------------------------

    @Override
    public IBinder onBind(Intent intent) {
        Logger.log("--------- DownloadService :: call onBind");
        return new DownloadBinder(this);
    }

    @Override
    public void onCreate() {
        Logger.log("--------- DownloadService :: call onCreate");
        super.onCreate();

        //创建一条下载线程
        try {
            // The thread is started before the database manager is fetched. An exception in any of
            // these steps ends the block, so fields after the failing step keep their earlier
            // values.
            downloadThread = new DownloadThread(handler);
            downloadThread.start();
            dbManager = ContactManager.getInstance(); //初始化数据库
        } catch (Exception e) {
        }
    }

    @Override
    public void onDestroy() {
        if (downloadThread != null) { //线程没有销毁
            List<AttachmentBean> downloadList = downloadThread.getDownloadList(); //判断是否还有未下载完成的任务，是否需要保存任务到数据库
            // Only a non-empty pending list is written, so destroying an idle service does no
            // database work.
            if (downloadList != null && !downloadList.isEmpty()) {
                Logger.log("----- call destory DownloadService, save download info to db");
                dbManager.saveDownloadInfo(downloadList);
            }
            // Dropping the reference marks the thread as gone for this service.
            downloadThread = null;
        }

        super.onDestroy();
    }
    @Override
    public boolean onUnbind(Intent intent) {
        Logger.log("----- DownloadService :: call download service onUnbind  ");
        return super.onUnbind(intent);
    }


}
