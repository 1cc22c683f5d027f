/*
 * Leaves the splash screen when a message with what equal to 1 arrives. Logged-in users go to
 * HomeActivity_v5 and everyone else goes to GuideActivity_v5. The splash activity finishes in both
 * cases.
 */
package com.obnefen.zhcrm.module.launch;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.obnefen.zhcrm.config.ApiConfig;
import com.obnefen.zhcrm.module.main.HomeActivity_v5;
import com.obnefen.zhcrm.utils.prefs.UserPreferences;

class SplashHandler extends Handler {
	final SplashActivity activity;

	SplashHandler(SplashActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 1:
			if (UserPreferences.isLogin() == true) {

				// An FeEprId of 1 switches ApiConfig into experience mode before the home screen
				// opens.
				if (UserPreferences.getFeEprId() == 1) {
					ApiConfig.applyExperienceMode();
				}

				/* 跳转至首页 */
				Intent intent = new Intent(activity, HomeActivity_v5.class);
				activity.startActivity(intent);
				activity.finish();
			} else {
				Intent intent = new Intent(activity, GuideActivity_v5.class);
				activity.startActivity(intent);
				activity.finish();
			}
			break;
		default:
			break;
		}
		super.handleMessage(msg);
	}
}
