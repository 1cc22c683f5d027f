package com.obnefen.zhcrm.module.home.view;

import android.content.DialogInterface;

class DialogListener implements DialogInterface.OnClickListener {
	final CheckInView owner;
	
	DialogListener(CheckInView owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(DialogInterface arg0, int arg1) {
		if (arg0 != null) {// 关闭弹窗
			arg0.dismiss();
		}
		// "Continue" checks in without Wi-Fi, still subject to the interval limit.
		owner.doCheckIn();
	}
	
}
