/*
 * Runs when the add-number screen's verification-code request succeeds, and only tells the user
 * the code has been sent; nothing else is changed here.
 */
package com.obnefen.zhcrm.module.more.systemconfig.dialsettings;

import com.obnefen.zhcrm.net.core.NetListener;
import com.obnefen.zhcrm.net.core.NetResponse;
import com.obnefen.zhcrm.utils.CommonUtils;

/**
 * Callback for sending verification code.
 */
class SendCodeCallback extends NetListener {

	final AddCallNumberActivity activity;

	SendCodeCallback(AddCallNumberActivity activity) {
		this.activity = activity;
	}

	@Override
	public void netSuccess(NetResponse rp) {
		// Show success message
		CommonUtils.showInfoMsg("验证码已发送,请查收!");
	}
}
