/*
 * Negative button of the Wi-Fi tip. After closing the dialog it asks WifiManager to enable Wi-Fi
 * and checks in at once if the request is accepted; otherwise it opens the system Wi-Fi settings.
 */
package com.obnefen.zhcrm.module.home.view;

import android.content.DialogInterface;
import android.content.Intent;
import android.provider.Settings;

class WifiDialogListener implements DialogInterface.OnClickListener {
	final CheckInView owner;
	
	WifiDialogListener(CheckInView owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		if (dialog != null) {// 关闭弹窗
			dialog.dismiss();
		}
		// checkIn sets wifiManager before it shows the tip, so it is non-null in that flow.
		if (owner.wifiManager != null) {
			if (owner.wifiManager.setWifiEnabled(true)) {
				owner.doCheckIn();
			} else {
				Intent intent = new Intent(Settings.ACTION_WIFI_SETTINGS);
				owner.getContext().startActivity(intent);
			}
		}
	}
	
}
