/*
 * Dialog button handler that tries to turn Wi-Fi on before punching in.
 */
package com.obnefen.zhcrm.module.work.checkin;

import android.content.DialogInterface;
import android.content.Intent;
import android.provider.Settings;

class CheckAttendWifiListener implements DialogInterface.OnClickListener {

    final CheckAttendActivity activity;

    CheckAttendWifiListener(CheckAttendActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (activity.wifiManager != null) {
            // If setWifiEnabled reports success, the punch runs at once. Otherwise the Wi-Fi
            // settings screen opens and needPunchOnResume marks that the punch is still owed. If
            // wifiManager is null, the dialog just closes.
            if (activity.wifiManager.setWifiEnabled(true)) {
                activity.doPunch();
            } else {
                //接着去跳转wifi界面
                Intent intent = new Intent(Settings.ACTION_WIFI_SETTINGS);
                activity.startActivity(intent);
                activity.needPunchOnResume = true;
            }
        }
        dialog.dismiss();
    }
}
