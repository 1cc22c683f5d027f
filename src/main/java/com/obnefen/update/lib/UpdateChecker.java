/*
 * Starts the update check on a new background thread and, once the check finds an update, adds the
 * update dialog fragment to the activity under the tag "UPDATE_DIALOG".
 */
package com.obnefen.update.lib;

import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import org.json.JSONObject;

public class UpdateChecker {
	
	/**
	 * 检查更新
	 * @param activity activity实例
	 * @param useHandler true表示使用Handler
	 * @param packageName 包名
	 * @param versionCode version code
	 * @param handler handler，如果useHandler为true，则handler必须传递
	 */
	public static void checkUpdate(FragmentActivity activity, Boolean useHandler, String packageName,
			int versionCode, Handler handler) {
		Thread thread = new Thread(new UpdateCheckTask(packageName, versionCode, useHandler, handler, activity));
		thread.start();
	}

	/**
	 * Passes no handler, so the task itself shows the dialog, and only when an update is found.
	 */
	public static void checkUpdate(FragmentActivity activity, String packageName, int versionCode) {
		checkUpdate(activity, false, packageName, versionCode, null);
	}
	
	
	/**
	 * Absent string fields become empty strings, and an absent isMust becomes 0, which the dialog
	 * treats as an optional update.
	 */
	public static void showUpdateDialog(FragmentActivity activity, JSONObject result) {
		FragmentManager fm = activity.getSupportFragmentManager();
		FragmentTransaction ft = fm.beginTransaction();
		// Looking up the tag keeps a second dialog from stacking: an already added one returns
		// early, while one found but not added is added again.
		UpdateDialogFragment dialog = (UpdateDialogFragment) fm.findFragmentByTag("UPDATE_DIALOG");
		if (null == dialog) {
			dialog = UpdateDialogFragment.newInstance(
					result.optString("logInfo"), 
					result.optString("versionCode"), 
					result.optString("fileSize"),
					result.optString("fileUrl"), 
					result.optInt("isMust"));
		} else if (dialog.isAdded()) {
			return;
		}
		ft.add(dialog, "UPDATE_DIALOG");
		// Allows the add even after the activity has saved its state, which can happen because the
		// result arrives asynchronously.
		ft.commitAllowingStateLoss();
	}
	


}
