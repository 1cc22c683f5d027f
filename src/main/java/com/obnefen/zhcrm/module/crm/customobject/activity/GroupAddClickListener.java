/*
 * Opens the activity's group-name input dialog in add mode, with position 0, when the add control
 * is tapped.
 */
package com.obnefen.zhcrm.module.crm.customobject.activity;

import android.view.View;

/**
 * 弹出dialog，修改or添加分组点击监听
 *
 */
class GroupAddClickListener implements View.OnClickListener {
	final GroupManageActivity activity;

	GroupAddClickListener(GroupManageActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.showInputDialog(activity.MODE_ADD, "请输入分组名称", "添加分组", 0);
	}
}
