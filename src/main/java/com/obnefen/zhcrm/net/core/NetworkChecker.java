package com.obnefen.zhcrm.net.core;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.Toast;

import com.obnefen.zhcrm.app.JYApplication;

/**
 * 网络状态检查：是否有可用连接，以及当前连接的类型。
 */
public class NetworkChecker {

	/** 连接类型：wifi，移动网络的 CMNET（直连）与 CMWAP（经代理） */
	public enum NetworkType {
		/**
		 * getNetworkType returns one of these, or null when nothing is connected.
		 */
		wifi, CMNET, CMWAP
	}

	/** 是否有已连接的网络 */
	public static boolean isNetworkAvailable(Context context) {
		// A network that is present but not yet connected counts as unavailable.
		NetworkInfo info = activeNetwork(context);
		return info != null && info.isConnected();
	}

	/** 按应用的上下文检查是否有已连接的网络 */
	public static boolean isNetworkAvailable() {
		return isNetworkAvailable(JYApplication.getInstance());
	}

	public static boolean isAvailable(Context context) {
		return isNetworkAvailable(context);
	}

	/** 检查网络，没有网络时提示用户 */
	public static boolean checkNetwork(Context context) {
		if (isNetworkAvailable(context)) {
			return true;
		}
		Toast.makeText(context, "网络不可用，请检查网络设置", Toast.LENGTH_SHORT).show();
		return false;
	}

	/** 当前连接的类型；没有已连接的网络时为 null */
	public static NetworkType getNetworkType(Context context) {
		NetworkInfo info = activeNetwork(context);
		if (info == null || !info.isConnected()) {
			return null;
		}
		if (info.getType() == ConnectivityManager.TYPE_WIFI) {
			return NetworkType.wifi;
		}
		String apn = info.getExtraInfo();
		// A non-wifi connection whose APN name contains "wap", in any case, is CMWAP. A missing
		// APN name falls through to CMNET.
		if (apn != null && apn.toLowerCase().contains("wap")) {
			return NetworkType.CMWAP;
		}
		return NetworkType.CMNET;
	}

	private static NetworkInfo activeNetwork(Context context) {
		// A null context yields null, which callers read as no network.
		if (context == null) {
			return null;
		}
		ConnectivityManager manager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		return manager == null ? null : manager.getActiveNetworkInfo();
	}
}
