/*
 * Opens the group-name input dialog in edit mode for the row at the stored position. In edit mode,
 * GroupNameConfirmListener uses that position to index the activity's groups.
 */
package com.obnefen.zhcrm.module.crm.customobject.activity;

import android.view.View;

/**
 * 弹出dialog，修改or添加分组点击监听
 * 
 */
class GroupEditClickListener implements View.OnClickListener {
	final GroupManageActivity.GroupAdapter holder;
	final int position;

	GroupEditClickListener(GroupManageActivity.GroupAdapter holder, int position) {
		this.holder = holder;
		this.position = position;
	}

	@Override
	public void onClick(View v) {
		holder.activity.showInputDialog(holder.activity.MODE_EDIT, "请输入分组名称", "编辑分组", position);
	}
}
