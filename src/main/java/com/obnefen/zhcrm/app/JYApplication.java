package com.obnefen.zhcrm.app;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.os.IBinder;

import com.alibaba.sdk.android.oss.OSS;
import com.obnefen.zhcrm.bean.Attachment;
import com.obnefen.zhcrm.bean.SimpleItemBean;
import com.obnefen.zhcrm.bean.UserInfo;
import com.obnefen.zhcrm.config.ApiConfig;
import com.obnefen.zhcrm.config.AppLog;
import com.obnefen.zhcrm.module.features.face.FaceManager;
import com.obnefen.zhcrm.service.downLoad.DownloadService;
import com.obnefen.zhcrm.service.upload.UpLoadService;
import com.obnefen.zhcrm.utils.CommonUtils;
import com.obnefen.zhcrm.utils.dialog.LoadingDialog;
import com.obnefen.zhcrm.utils.image.ImageCacheHelper;
import com.obnefen.zhcrm.utils.prefs.UserPreferences;

import com.baidu.mapapi.SDKInitializer;
import com.obnefen.zhcrm.config.core.http.HttpConfig;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * Holds app-wide state: the logged-in user, the current activity and context, the loading dialog,
 * the keyed callback bus, the download service binding with its queue of tasks waiting for the
 * binder, and the upload service.
 */
public class JYApplication extends Application {
	public JYActivity currentActivity;
	public Context currentContext;
	public UserInfo userInfo = null;
	/** Keyed callbacks between the screens and the services. */
	public final ConfigManager configManager = new ConfigManager();
	/** The bus under the name some callers use. */
	public final ConfigManager cache = configManager;
	/** Colour index of each home item, by object id; the object screens pick their icon by it. */
	public final Map<String, Integer> cacheMap = new HashMap<String, Integer>();
	public final Map<String, Integer> objectIconMap = cacheMap;
	/** 1 asks the home screen to reload its data when it comes back; the reload sets 0. */
	public static int homeReloadFlag = 0;
	public static List faxItems = new ArrayList();
	/** Push id of this device; empty until a push service gives one. */
	public static String pushId = "";
	/** Push service registered with: 1 MiPush, 2 Huawei. */
	public static int pushSystem;
	public static String prefsName = "setting";

	private LoadingDialog loadingDialog;

	private ServiceConnection downloadConnection;
	DownloadService.DownloadBinder downloadManager;
	/**
	 * Tasks queued while the download binder is not yet available.
	 */
	LinkedList<Attachment> pendingTasks;
	private boolean downloadBound = false;

	UpLoadService uploadService;

	private static JYApplication instance = null;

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
		// 保存全局实例
		instance = this;
		HttpConfig.init(this);
		SDKInitializer.initialize(this);
		ImageCacheHelper.init2(this);
		FaceManager.getInstance().init(this);
		userInfo = UserPreferences.getUserInfo();
		// The signed-in user's session goes on the URLs ApiConfig formats (form and upload posts).
		ApiConfig.session = new ApiConfig.SessionSource() {
			@Override
			public String getUserId() {
				return userInfo == null ? null : userInfo.getUserId();
			}

			@Override
			public String getSessionId() {
				return userInfo == null ? null : userInfo.getSessionId();
			}
		};
		CommonUtils.initPush();
	}

	@Override
	public void onTerminate() {
		unbindDownloadService();
		super.onTerminate();
	}

	/**
	 * Reads the logged-in user again from the saved user settings.
	 */
	public static void refreshSessionState() {
		getInstance().userInfo = UserPreferences.getUserInfo();
	}

	private void addPendingTask(Attachment task, boolean front) {
		if (pendingTasks == null) {
			pendingTasks = new LinkedList<Attachment>();
		}
		if (front) {
			pendingTasks.addFirst(task);
		} else {
			pendingTasks.addLast(task);
		}
	}

	/**
	 * 绑定下载服务
	 */
	private void bindDownloadService() {
		if (downloadConnection == null) {
			downloadConnection = new ServiceConnection() {
				@Override
				public void onServiceConnected(ComponentName name, IBinder service) {
					downloadManager = (DownloadService.DownloadBinder) service;
					// The queued tasks go to the service in their queue order.
					while (pendingTasks != null && !pendingTasks.isEmpty()) {
						downloadManager.addDownloadLast(pendingTasks.removeFirst());
					}
				}

				@Override
				public void onServiceDisconnected(ComponentName name) {
					downloadManager = null;
				}
			};
			// downloadBound becomes true as soon as bindService is requested, before the
			// connection delivers a binder, so downloadManager may still be null.
			bindService(new Intent(this, DownloadService.class), downloadConnection, Context.BIND_AUTO_CREATE);
			downloadBound = true;
			AppLog.log("------- bind download service");
		}
	}

	public final void unbindDownloadService() {
		if (downloadConnection != null) {
			unbindService(downloadConnection);
			downloadConnection = null;
			downloadManager = null;
			downloadBound = false;
			AppLog.log("------- unbind download service");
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
	public final boolean addDownloadTask(Attachment task) {
		boolean added = true;
		// Binding happens lazily on the first task added.
		if (!downloadBound && downloadConnection == null) {
			bindDownloadService();
		}
		if (downloadManager == null) {
			// With no binder yet the task is queued at the front and true is returned; otherwise
			// the binder's result is returned.
			addPendingTask(task, true);
		} else {
			added = downloadManager.addDownloadFirst(task);
		}
		return added;
	}

	/**
	 * 添加到文件下载队列中
	 */
	public final boolean addDownloadTaskToEnd(Attachment task) {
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
			return downloadManager.addDownloadLast(task);
		}
	}

	/**
	 * 是否没有正在上传的文件
	 */
	public final boolean isUploadIdle() {
		return uploadService == null || uploadService.isIdle();
	}

	/**
	 * 上传文件; the upload service is bound on the first upload.
	 */
	public final void startUpload(final SimpleItemBean item, final OSS oss) {
		if (uploadService != null) {
			uploadService.startUpload(item, oss);
			return;
		}
		bindService(new Intent(this, UpLoadService.class), new ServiceConnection() {
			@Override
			public void onServiceConnected(ComponentName name, IBinder service) {
				uploadService = ((UpLoadService.LocalBinder) service).getService();
				uploadService.startUpload(item, oss);
			}

			@Override
			public void onServiceDisconnected(ComponentName name) {
				uploadService = null;
			}
		}, Context.BIND_AUTO_CREATE);
	}

	/** 应用程序设置项 */
	public final SharedPreferences getPreferences() {
		return getSharedPreferences(prefsName, MODE_PRIVATE);
	}

	/**
	 * 显示加载Dialog
	 */
	public final void showLoading(String title, String text) {
		try {
			// A null text falls back to the default message; exceptions from showing the dialog
			// are swallowed.
			loadingDialog = LoadingDialog.showLoadingDialog(title, text != null ? text : "正在加载...");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 关闭加载
	 */
	public final void dismissLoading() {
		try {
			if (loadingDialog != null && loadingDialog.isShowing()) {
				loadingDialog.dismiss();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/** Closes the loading dialog: the name the album screens call it by. */
	public final void refresh() {
		dismissLoading();
	}
}
