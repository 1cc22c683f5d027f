/*
 * Positive button of the Wi-Fi tip. It closes the dialog and calls doCheckIn directly, so the
 * check-in proceeds without the Wi-Fi check.
 */
package com.obnefen.zhcrm.module.home.view;

import android.content.DialogInterface;

class DialogListener implements DialogInterface.OnClickListener {
	final CheckInView owner;
	
	DialogListener(CheckInView owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		if (dialog != null) {// 关闭弹窗
			dialog.dismiss();
		}
		owner.doCheckIn();
	}
	
}
