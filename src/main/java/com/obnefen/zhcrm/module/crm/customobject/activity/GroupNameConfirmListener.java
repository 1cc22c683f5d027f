/*
 * Sends the name typed in the group dialog when the dialog is confirmed. The mode decides the
 * request: add posts only groupName, and edit also posts the id of the group at position in the
 * activity's groups.
 */
package com.obnefen.zhcrm.module.crm.customobject.activity;

import android.content.DialogInterface;
import android.widget.EditText;

import com.obnefen.zhcrm.config.ApiConfig;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

class GroupNameConfirmListener implements DialogInterface.OnClickListener {
	final GroupManageActivity activity;
	final EditText input;
	final int mode;
	final int position;

	GroupNameConfirmListener(GroupManageActivity activity, EditText input, int mode, int position) {
		this.activity = activity;
		this.input = input;
		this.mode = mode;
		this.position = position;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// The text is sent as typed, with no trimming, and an empty string is sent as well.
		String groupName = input.getText().toString();
		if (mode == activity.MODE_ADD) {
			ArrayList<NameValuePair> params = new ArrayList<>();
			params.add(new BasicNameValuePair("groupName", groupName));
			activity.postGroupRequest(ApiConfig.ADD_GROUP, params, false);
		}
		if (mode == activity.MODE_EDIT) {
			ArrayList<NameValuePair> params = new ArrayList<>();
			// position must still index activity.groups when the dialog is confirmed, or get
			// throws.
			params.add(new BasicNameValuePair("id", activity.groups.get(position).optString("id")));
			params.add(new BasicNameValuePair("groupName", groupName));
			activity.postGroupRequest(ApiConfig.EDIT_GROUP, params, false);
		}
	}
}
