/*
 * Dialog button handler that tries to turn Wi-Fi on before checking in.
 */
package com.obnefen.zhcrm.module.work.checkin;

import android.content.DialogInterface;
import android.content.Intent;
import android.provider.Settings;

class AddCheckInWifiListener implements DialogInterface.OnClickListener {

    final AddCheckInActivity activity;

    AddCheckInWifiListener(AddCheckInActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (activity.wifiManager != null) {
            // If setWifiEnabled reports success, the check-in starts at once. Otherwise the Wi-Fi
            // settings screen opens and checkInPending marks that the check-in is still owed. If
            // wifiManager is null, the dialog just closes.
            if (activity.wifiManager.setWifiEnabled(true)) {
                activity.startCheckIn();
            } else {
                //接着去跳转wifi界面
                Intent intent = new Intent(Settings.ACTION_WIFI_SETTINGS);
                activity.startActivity(intent);
                activity.checkInPending = true;
            }
        }
        dialog.dismiss();
    }
}
