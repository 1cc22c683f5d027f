package com.obnefen.zhcrm.module.more.systemconfig.dialsettings;

import android.app.Activity;

import com.obnefen.zhcrm.net.core.NetListener;
import com.obnefen.zhcrm.net.core.NetResponse;
import com.obnefen.zhcrm.utils.CommonUtils;
import com.obnefen.zhcrm.utils.prefs.UserPreferences;

// Callback for modifying the incoming call answer number
class ModifyCallNumberCallback extends NetListener {

	final ModifyTerminalActivity activity;
	final String answerNumber;

	ModifyCallNumberCallback(ModifyTerminalActivity activity, String answerNumber) {
		super();
		this.activity = activity;
		this.answerNumber = answerNumber;
	}

	/**
	 * Local user state is updated and saved only after the server accepts the change, so a failed
	 * request leaves the cache as it was.
	 */
	@Override
	public void netSuccess(NetResponse rp) {
		// Update the cached user's terminal number
		activity.getJYApplication().userInfo.setTerminal(answerNumber);
		// Persist the user info
		UserPreferences.saveUserInfo(activity.getJYApplication().userInfo);
		// Return OK if requested
		if (activity.fromDialog) {
			activity.setResult(Activity.RESULT_OK);
		}
		// Finish activity and show success message
		activity.finish();
		// The toast is shown after finish() using the finishing activity as its context.
		CommonUtils.showToast(activity, "修改来电接听号码成功!");
	}
}
