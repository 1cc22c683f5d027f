/*
 * Reports RESULT_OK and closes the edit screen; UserInfoActivity handles that result for
 * EDIT_USEINFO by reloading the user from the database.
 */
package com.obnefen.zhcrm.module.more.userinfo;

import android.app.Activity;

class ResultFinisher implements Runnable {
	ResultFinisher(EditUserInfoCallback callback) {
		this.callback = callback;
	}

	final EditUserInfoCallback callback;

	@Override
	public void run() {
		callback.activity.setResult(Activity.RESULT_OK);
		callback.activity.finish();
	}
}
