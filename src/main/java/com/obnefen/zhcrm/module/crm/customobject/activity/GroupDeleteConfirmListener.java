/*
 * Runs when deletion is confirmed. It sends the group's id as groupId to the delete-group endpoint
 * through the activity's postGroupRequest, with false as the last argument, the same value the add
 * and edit requests pass.
 */
package com.obnefen.zhcrm.module.crm.customobject.activity;

import android.content.DialogInterface;

import com.obnefen.zhcrm.config.ApiConfig;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

class GroupDeleteConfirmListener implements DialogInterface.OnClickListener {
	final GroupDeleteClickListener listener;

	GroupDeleteConfirmListener(GroupDeleteClickListener listener) {
		this.listener = listener;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		ArrayList<NameValuePair> params = new ArrayList<>();
		params.add(new BasicNameValuePair("groupId", listener.group.optString("id")));
		listener.holder.activity.postGroupRequest(ApiConfig.DELETE_GROUP, params, false);
	}
}
