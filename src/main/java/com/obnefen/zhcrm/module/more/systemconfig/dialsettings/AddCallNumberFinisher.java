/*
 * Posted by AddCallNumberCallback shortly after the add request succeeds; it closes the add screen
 * with a result and then shows a success toast.
 */
package com.obnefen.zhcrm.module.more.systemconfig.dialsettings;

import com.obnefen.zhcrm.utils.CommonUtils;

/**
 * Helper runnable to finish AddCallNumberActivity.
 */
class AddCallNumberFinisher implements Runnable {

	final AddCallNumberCallback callback;

	AddCallNumberFinisher(AddCallNumberCallback callback) {
		this.callback = callback;
	}

	@Override
	public void run() {
		// Result code 1 is a plain integer, not Activity.RESULT_OK (-1), so the caller has to test
		// for 1.
		callback.activity.setResult(1);
		callback.activity.finish();
		CommonUtils.showToast(callback.activity.getApplicationContext(), "添加去电显示号码成功!");
	}
	
}
