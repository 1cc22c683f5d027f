/*
 * Runs after the edited profile is saved on the server. It writes the edited UserInfo into the
 * local contacts database under the activity's user id and broadcasts a contacts change. Then, 100
 * ms later, it posts a ResultFinisher that closes the edit screen. Exceptions are only printed, so
 * a failed local update still leaves the screen open.
 */
package com.obnefen.zhcrm.module.more.userinfo;

import android.content.Intent;
import android.os.Handler;

import com.obnefen.zhcrm.bean.UserInfo;
import com.obnefen.zhcrm.data.DBManager;
import com.obnefen.zhcrm.net.core.NetListener;
import com.obnefen.zhcrm.net.core.NetResponse;

class EditUserInfoCallback extends NetListener {
	EditUserInfoCallback(EditUserInfoActivity activity, UserInfo info) {
		this.activity = activity;
		this.info = info;
	}

	final EditUserInfoActivity activity;
	final UserInfo info;

	@Override
	public void netSuccess(NetResponse response) {
		try {
			DBManager.getInstance().updateContactInfo(activity.userInfo.getUserId(), info);
			final Intent intent = new Intent("com.obnefen.zhcrm.contactsChange");
			activity.sendBroadcast(intent);
			// A Handler built with no arguments uses the calling thread's looper, so this must run
			// on a thread that has one.
			final Handler handler = new Handler();
			handler.postDelayed(new ResultFinisher(this), 100L);
		}
		catch (Exception e) {
			e.printStackTrace();
		}
	}

}
