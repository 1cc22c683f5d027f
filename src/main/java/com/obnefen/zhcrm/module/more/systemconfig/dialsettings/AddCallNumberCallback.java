package com.obnefen.zhcrm.module.more.systemconfig.dialsettings;

import android.os.Handler;

import com.obnefen.zhcrm.net.core.NetListener;
import com.obnefen.zhcrm.net.core.NetResponse;

/**
 * Callback for adding a new calling number.
 */
class AddCallNumberCallback extends NetListener {
	
	final AddCallNumberActivity activity;
	
	AddCallNumberCallback(AddCallNumberActivity activity) {
		this.activity = activity;
	}

	/**
	 * Runs on the thread that creates the Handler, so this callback must be delivered on a thread
	 * with a Looper.
	 */
	@Override
	public void netSuccess(NetResponse rp) {
		// Finish activity after a short delay
		new Handler().postDelayed(new AddCallNumberFinisher(this), 100);
	}
}
