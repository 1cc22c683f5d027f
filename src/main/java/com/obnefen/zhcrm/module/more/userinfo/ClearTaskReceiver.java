/*
 * Closes the user info screen when a broadcast arrives; UserInfoActivity registers it for its
 * clearTask action in onCreate and unregisters it in onDestroy.
 */
package com.obnefen.zhcrm.module.more.userinfo;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class ClearTaskReceiver extends BroadcastReceiver {
	ClearTaskReceiver(UserInfoActivity activity) {
		this.activity = activity;
	}

	final UserInfoActivity activity;

	@Override
	public void onReceive(Context context, Intent intent) {
		activity.finish();
	}
}
