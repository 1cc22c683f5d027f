/*
 * Collects Wi-Fi identifiers and connectivity state. The constructor fetches WifiManager and
 * ConnectivityManager and snapshots the connection info once, so getBssid uses that snapshot but
 * reads fresh scan results. getBssid prefers a comma-joined list of scanned BSSIDs, strongest
 * signal first, each normalised by formatMacAddress to two-digit segments; with no scan results it
 * falls back to the connected BSSID, else returns "". isWifiConnected reports whether any network
 * entry is a connected Wi-Fi one.
 */
package com.obnefen.zhcrm.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.text.TextUtils;

import java.util.ArrayList;

public class WifiHelper {

	private WifiManager wifiManager;
	private WifiInfo wifiInfo;
	private ConnectivityManager connectivityManager;

	public WifiHelper(Context context) {
		wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
		wifiInfo = wifiManager.getConnectionInfo();
		connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
	}

	/**
	 * 把MAC地址每段补齐两位，并用冒号连接
	 */
	private StringBuffer formatMacAddress(String[] macArr) {

		// Pads in place, changing the caller's array: "0:1a:2b:3:4c:5d" becomes
		// "00:1a:2b:03:4c:5d"; an empty segment becomes "0".
		for (int i = 0; i < macArr.length; i++) {
			if (macArr[i].length() < 2) {
				macArr[i] = "0" + macArr[i];
			}
		}

		StringBuffer stringBuffer = new StringBuffer();
		for (int i = 0; i < macArr.length; i++) {
			stringBuffer.append(macArr[i]);
			// Stopping here keeps a colon off the end.
			if (i == macArr.length - 1) {
				break;
			}
			stringBuffer.append(":");
		}
		return stringBuffer;
	}

	/**
	 * 处理wifi扫描后的BSSIDS
	 */
	private String getScanBssids() {
		String bssidsStr = "";
		if (wifiManager.getScanResults() == null || wifiManager.getScanResults().size() <= 0) {
			bssidsStr = "";
		} else {

			ArrayList<ScanResult> scanResults = (ArrayList<ScanResult>) wifiManager.getScanResults();
			// 按信号强度(level)对list中的ScanResult进行排序
			for (int i = 0; i < scanResults.size(); i++) {
				// Inner index starts at i+1, so each pass leaves the weakest remaining network at
				// position i and the list ends up in ascending order of level.
				for (int j = i + 1; j < scanResults.size(); j++) {
					if (scanResults.get(i).level > scanResults.get(j).level) {
						ScanResult temp = scanResults.get(i);
						scanResults.set(i, scanResults.get(j));
						scanResults.set(j, temp);
					}
				}
			}
			StringBuilder bssidsBuilder = new StringBuilder();
			// Walking backwards emits the strongest first: levels -70, -40, -55 sort to -70, -55,
			// -40 and are output as -40, -55, -70.
			for (int i = scanResults.size() - 1; i >= 0; i--) {
				bssidsBuilder.append(formatMacAddress(scanResults.get(i).BSSID.split(":")).toString());
				if (i != 0) {
					bssidsBuilder.append(",");
				}
			}
			bssidsStr = bssidsBuilder.toString();
		}
		return bssidsStr;

	}

	/**
	 * 获取bssid：优先使用扫描结果，否则使用当前连接的bssid
	 */
	public String getBssid() {
		// getScanBssids is called up to three times, and each call reads the scan results again.
		if (TextUtils.isEmpty(getScanBssids()) && wifiInfo != null
				&& !TextUtils.isEmpty(wifiInfo.getBSSID())) {
			return formatMacAddress(wifiInfo.getBSSID().split(":")).toString();
		} else {
			return !TextUtils.isEmpty(getScanBssids()) ? getScanBssids() : "";
		}
	}

	/**
	 * 判断wifi network是否连接
	 */
	public boolean isWifiConnected() {
		if (connectivityManager != null) {
			NetworkInfo[] networkInfos = connectivityManager.getAllNetworkInfo();
			// 如果连接到了wifi，返回true
			if (networkInfos != null) {
				for (int i = 0; i < networkInfos.length; i++) {
					// The comparison is case-sensitive; the first connected Wi-Fi entry returns
					// true.
					if (networkInfos[i].getTypeName().equals("WIFI") && networkInfos[i].isConnected()) {
						return true;
					}
				}
			}
		}
		return false;
	}
}
