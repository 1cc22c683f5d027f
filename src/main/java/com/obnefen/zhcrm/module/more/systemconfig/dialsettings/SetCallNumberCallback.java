package com.obnefen.zhcrm.module.more.systemconfig.dialsettings;

import android.app.Activity;

import com.obnefen.zhcrm.net.core.NetListener;
import com.obnefen.zhcrm.net.core.NetResponse;
import com.obnefen.zhcrm.utils.CommonUtils;
import com.obnefen.zhcrm.utils.prefs.UserPreferences;

/**
 * Callback for setting the outgoing display call number.
 */
class SetCallNumberCallback extends NetListener {

	final CallNumberItemClickListener owner;
	final String number;

	SetCallNumberCallback(CallNumberItemClickListener owner, String number) {
		super();
		this.owner = owner;
		this.number = number;
	}

	/**
	 * The cache changes only after the server confirms, then the user is saved, then the screen
	 * closes.
	 */
	@Override
	public void netSuccess(NetResponse rp) {
		// Update the cached user's call number
		owner.activity.getJYApplication().userInfo.setCallNumber(number);
		// Persist the user info
		UserPreferences.saveUserInfo(owner.activity.getJYApplication().userInfo);
		// Set activity result if requested
		if (owner.activity.fromDialog) {
			// Set only when opened from a dialog. Other callers get the default RESULT_CANCELED.
			owner.activity.setResult(Activity.RESULT_OK);
		}
		// Finish activity and show success message
		owner.activity.finish();
		// finish only schedules the close, so the activity can still serve as the toast's context
		// here.
		CommonUtils.showToast(owner.activity, "修改去电显示号码成功!");
	}
}
