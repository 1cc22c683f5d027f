package com.garsalia.frame;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.baidu.mapapi.SDKInitializer;
import com.iflytek.cloud.SpeechUtility;
import com.garsalia.frame.log.Logger;
import com.garsalia.ytx.LoadContactsService;
import com.garsalia.ytx.PayActivity;
import com.garsalia.ytx.bean.AttachmentBean;
import com.garsalia.ytx.bean.UserInfo;
import com.garsalia.ytx.session.UserSession;
import com.garsalia.ytx.v3.model.FileItem;
import com.garsalia.ytx.v4.face.FaceManager;
import com.garsalia.ytx.v5.download.DownloadBinder;
import com.garsalia.ytx.v5.download.DownloadService;
import com.garsalia.ytx.view.LoadingDialog;

import java.util.ArrayList;
import java.util.LinkedList;

/**
 * Holds app-wide state: the current activity and context, the loading dialog, and the download
 * service binding with its queue of tasks waiting for the binder.
 */
public class JYApplication extends Application {
	public JYActivity currentJYActivity;
	public Activity currentActivity;
	public PayActivity payActivity;
	public Context currentContext;
	public boolean pendingFlag = false;
	public UserInfo currentUser = null;
	public static ArrayList<FileItem> downloadTasks = new ArrayList<FileItem>();
	public static String prefsName = "setting";
	public static boolean enabled = false;
	
	private LoadingDialog loadingDialog;
	
	private DownloadConnection downloadConnection;
	DownloadBinder downloadManager;
	/**
	 * Tasks queued while the download binder is not yet available.
	 */
	LinkedList<AttachmentBean> pendingTasks;
	int pendingFrontCount;
	private boolean downloadBound = false;
	
	private static JYApplication instance = null;
	private static int maxWidth = 2048;
	private static int maxHeight = 2048;

	/**
	 * Returns the instance stored in onCreate; called before that, it builds an instance the
	 * system never initialized.
	 */
	public static synchronized JYApplication getInstance() {
		if (instance == null) {
			instance = new JYApplication();
		}
		return instance;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		AppContext.init(this.getApplicationContext());
		FaceManager.getInstance().init(this);
		// 保存全局实例
		instance = this;
		SDKInitializer.initialize(this);
		currentUser = UserSession.getUserInfo();
		SpeechUtility.createUtility(JYApplication.this, "appid=YOUR_APP_ID");
		/**
		 * 开启联系人加载服务
		 */
		Intent intentService = new Intent(getApplicationContext(), LoadContactsService.class);
		startService(intentService);
	}

	@Override
	public void onTerminate() {
		System.out.println("----- call JYApplication.onTerminate ");
		/**
		 * 停止联系人加载服务
		 */
		Intent intentService = new Intent(getApplicationContext(), LoadContactsService.class);
		stopService(intentService);
		
		unbindDownloadService();
		
		super.onTerminate();
	}

	private void addPendingTask(AttachmentBean task, boolean front) {
		if (pendingTasks == null) {
			pendingTasks = new LinkedList<AttachmentBean>();
		}
		if (front) {
			pendingTasks.addFirst(task);
			// Counts how many tasks were put at the front of the queue.
			pendingFrontCount++;
		} else {
			pendingTasks.addLast(task);
		}
		
	}
	/**
	 * 绑定下载服务
	 */
	private void bindDownloadService() {
		if (downloadConnection == null) {
			downloadConnection = new DownloadConnection(this); 
			// downloadBound becomes true as soon as bindService is requested, before the
			// connection delivers a binder, so downloadManager may still be null.
			bindService(new Intent(this, DownloadService.class), downloadConnection, Context.BIND_AUTO_CREATE);
			downloadBound = true;
			Logger.log("------- bind download service");
			
		}
	}
	public final void unbindDownloadService() {
		System.out.println("----call unbindDownloadService ");
		if (downloadConnection != null) {
			unbindService(downloadConnection);
			downloadConnection = null;
			downloadManager = null;
			downloadBound = false;
			System.out.println("------- unbind download service");
		}
	}
	
	public final boolean isDownloadServiceBound() {
		// True once a bind was requested; the binder may still be null.
		return (downloadConnection != null && downloadBound);
	}
	/**
	 * 获取附件的下载进度
	 */
	public final int getDownloadProgress(int id) {
		// 服务未启动
		if (!isDownloadServiceBound()) {
			// Returns -1 when no bind has been requested, and 0 when the bind is pending with no
			// binder yet.
			return -1; 
		}
		if (downloadManager == null) {
			return 0;
		}
		return downloadManager.getProgress(id);
	} 
	/**
	 * 优先下载
	 */
	public final boolean addDownloadTaskFirst(AttachmentBean task) {
		boolean rock = true;
		// Binding happens lazily on the first task added.
		if (!downloadBound && downloadConnection == null) {
			bindDownloadService();
		}
		if (downloadManager == null) {
			// With no binder yet the task is queued at the front and true is returned; otherwise
			// the binder's result is returned.
			addPendingTask(task, true); 
		} else {
			rock = downloadManager.addTaskFirst(task);
		} 
		return rock;
	}
	/**
	 * 添加到文件下载队列中
	 */
	public final boolean addDownloadTaskLast(AttachmentBean task) {
		// 服务未启动
		if (!downloadBound && downloadConnection == null) {
			bindDownloadService();
		}
		if (downloadManager == null) {
			// Queued at the back while the binder is pending; true is always reported in that
			// case.
			addPendingTask(task, false); 
			return true;
		} else {
			return downloadManager.addTaskLast(task);
		} 
	}
	/** 应用程序设置项 */
	public final SharedPreferences getSettingsPreferences() {
		SharedPreferences settings = getSharedPreferences(prefsName, MODE_PRIVATE);
		return settings;
	}
	
	/**
	 * 显示加载Dialog
	 */
	public final void showLoadingDialog(String title,String text) {
		try {
			// A null text falls back to the default message; exceptions from showing the dialog
			// are swallowed.
			loadingDialog = LoadingDialog.showDialog(title,text != null ? text : "正在加载...");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 关闭加载
	 */
	public final void dismissLoadingDialog(){
		try {
			if (loadingDialog != null && loadingDialog.isShowing()) {
				loadingDialog.dismiss();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
