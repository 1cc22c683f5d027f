/*
 * Applies the gender picker choice to tv_sex. Item 0 shows "男" with tag 1, and item 1 shows "女"
 * with tag 0, matching showUserInfo, where sex 0 shows "女". Any other index leaves the field
 * unchanged, and the dialog is dismissed in every case.
 */
package com.obnefen.zhcrm.module.more.userinfo;

import android.content.DialogInterface;

class SexDialogListener implements android.content.DialogInterface.OnClickListener {
	SexDialogListener(EditUserInfoActivity.GenderPickerClickListener owner) {
		this.owner = owner;
	}

	final EditUserInfoActivity.GenderPickerClickListener owner;

	@Override
	public void onClick(DialogInterface dialog, int item) {
		switch (item) {
		case 0:
			owner.activity.tv_sex.setText("男");
			owner.activity.tv_sex.setTag(1);
			break;
		case 1:
			owner.activity.tv_sex.setText("女");
			owner.activity.tv_sex.setTag(0);
			break;
		default:
			break;
		}
		dialog.dismiss();
	}
}
