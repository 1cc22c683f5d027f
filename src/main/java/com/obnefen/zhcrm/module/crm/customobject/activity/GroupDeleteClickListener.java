/*
 * On tap, asks for confirmation before a group is deleted. The dialog is titled with the group's
 * name and warns that its customers move to the all-customers state. The 删除 button goes to a
 * GroupDeleteConfirmListener, which reads this listener's group and adapter.
 */
package com.obnefen.zhcrm.module.crm.customobject.activity;

import android.app.AlertDialog;
import android.view.View;

import org.json.JSONObject;

/**
 * 移除分组点击监听类
 *
 */
class GroupDeleteClickListener implements View.OnClickListener {
	final GroupManageActivity.GroupAdapter holder;
	final JSONObject group;

	GroupDeleteClickListener(GroupManageActivity.GroupAdapter holder, JSONObject group) {
		this.holder = holder;
		this.group = group;
	}

	@Override
	public void onClick(View v) {
		AlertDialog.Builder builder = new AlertDialog.Builder(holder.activity.getSelf());
		builder.setTitle(group.optString("groupName"));
		builder.setMessage("删除分组后，该分组的客户信息将被移至全部客户状态中？");
		// A null listener means 取消 only closes the dialog.
		builder.setPositiveButton("取消", null);
		builder.setNegativeButton("删除", new GroupDeleteConfirmListener(this));
		builder.show();
	}
}
