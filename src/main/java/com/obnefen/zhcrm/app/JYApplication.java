package com.obnefen.zhcrm.app;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import com.obnefen.zhcrm.bean.UserInfo;
import com.obnefen.zhcrm.config.core.http.HttpConfig;
import com.obnefen.zhcrm.utils.dialog.LoadingDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Holds app-wide state: the logged-in user, the current activity and context, the keyed callback
 * bus, and the app-wide settings.
 */
public class JYApplication extends Application {
	/** The logged-in user (null when nobody is). */
	public UserInfo userInfo;
	public JYActivity currentActivity;
	public Context currentContext;
	/** Keyed callbacks between the screens and the services. */
	public final ConfigManager configManager = new ConfigManager();
	/** The bus under the name some callers use. */
	public final ConfigManager cache = configManager;
	/** Colour index of each home item, by object id; the object screens pick their icon by it. */
	public final Map<String, Integer> cacheMap = new HashMap<String, Integer>();
	public final Map<String, Integer> objectIconMap = cacheMap;
	/** 1 asks the home screen to reload its data when it comes back; the reload sets 0. */
	public static int sessionCount = 0;
	public static List faxItems = new ArrayList();
	/** Push id of this device. */
	public static String defaultKey;
	/** Push service registered with: 1 MiPush, 2 Huawei. */
	public static int retryCount;
	public static String prefsName = "setting";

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
	}

	private LoadingDialog loadingDialog;

	/** Shows the loading dialog over the current screen (one at a time). */
	public void showLoading(String title, String message) {
		dismissLoading();
		try {
			loadingDialog = LoadingDialog.showLoadingDialog(title, message);
		} catch (Exception e) {
			// no screen to show it on
			e.printStackTrace();
		}
	}

	public void dismissLoading() {
		if (loadingDialog != null) {
			try {
				loadingDialog.dismiss();
			} catch (Exception e) {
				e.printStackTrace();
			}
			loadingDialog = null;
		}
	}

	/** Set while the download service is bound to the application (downloads in progress). */
	protected boolean downloadServiceBound;

	public boolean isDownloadServiceBound() {
		return downloadServiceBound;
	}

	/**
	 * Called when the home screen comes back: counts the returns since the home data was last
	 * loaded (the load sets sessionCount to 0), so the first return asks for a reload.
	 */
	public static void refreshSessionState() {
		sessionCount++;
	}

	/** 应用程序设置项 */
	public final SharedPreferences getPreferences() {
		SharedPreferences settings = getSharedPreferences(prefsName, MODE_PRIVATE);
		return settings;
	}
}
