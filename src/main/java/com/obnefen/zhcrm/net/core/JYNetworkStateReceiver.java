/*
 * Tracks network connectivity in static state by listening for the system connectivity broadcast
 * and an app-defined action. register adds one shared receiver to the application context.
 * onReceive rechecks availability through NetworkChecker using the current activity, then updates
 * connected and networkDetail, which isConnected reads. unregister removes the receiver and logs
 * any error instead of throwing.
 */
package com.obnefen.zhcrm.net.core;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.obnefen.zhcrm.app.JYApplication;
import com.obnefen.zhcrm.config.AppLog;

/**
 * 网络状态接收类
 */
public class JYNetworkStateReceiver extends BroadcastReceiver {

	/**
	 * Starts false, so isConnected reports no connection until the first broadcast arrives.
	 */
	private static Boolean connected = false;

	private static NetworkChecker.NetworkType networkDetail;

	private static BroadcastReceiver instance;

	public static BroadcastReceiver getInstance() {
		if (instance == null) {
			instance = new JYNetworkStateReceiver();
		}

		return instance;
	}

	public static void register(Context context) {
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("jy.android.net.conn.CONNECTIVITY_CHANGE");
		intentFilter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
		context.getApplicationContext().registerReceiver(JYNetworkStateReceiver.getInstance(),
				intentFilter);
	}

	/** 取得网络连接是否可用 **/
	public static Boolean isConnected() {
		return connected;
	}

	/** 注销广播 */
	public static void unregister(Context context) {
		if (instance != null) {
			try {
				context.getApplicationContext().unregisterReceiver(JYNetworkStateReceiver.getInstance());
			} catch (Exception e) {
				AppLog.error("JYNetworkStateReceiver", e.getMessage());
			}
		}
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		// Records the receiving object as the shared instance, so later getInstance and unregister
		// calls refer to it.
		instance = this;
		if (intent.getAction().equalsIgnoreCase(
				"android.net.conn.CONNECTIVITY_CHANGE") || intent.getAction().equalsIgnoreCase("jy.android.net.conn.CONNECTIVITY_CHANGE")) {

			AppLog.info("JYNetworkStateReceiver", "网络状态改变.");
			if (!NetworkChecker.isNetworkAvailable(JYApplication.getInstance().currentActivity)) {
				AppLog.info("JYNetworkStateReceiver", "没有网络连接.");
				connected = false;

			} else {
				AppLog.info("JYNetworkStateReceiver", "网络连接成功.");
				// networkDetail is refreshed only while connected; after a disconnect it keeps the
				// last type.
				networkDetail = NetworkChecker.getNetworkType(JYApplication.getInstance().currentActivity);

				connected = true;
			}

		}
	}

}
