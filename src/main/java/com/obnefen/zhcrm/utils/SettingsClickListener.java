/*
 * Settings button of the first-call notice: opens JYSettingActivity from the stored context, where
 * dial mode and numbers can be changed before calling.
 */
package com.obnefen.zhcrm.utils;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;

import com.obnefen.zhcrm.module.more.systemconfig.dialsettings.JYSettingActivity;

final class SettingsClickListener implements DialogInterface.OnClickListener {

    final Context activity;

    SettingsClickListener(Context context) {
        activity = context;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        Intent intent = new Intent(activity, JYSettingActivity.class);
        activity.startActivity(intent);
    }
}
