/*
 * Handles group-list responses in two modes. With refresh set, it rebuilds the activity's groups
 * from groupList, leaves out the entry whose id is 0, and refreshes the adapter. Without refresh,
 * it marks the activity's result OK and schedules a reload 200 ms later. The reload runs on a
 * handler that is created once and kept on the activity.
 */
package com.obnefen.zhcrm.module.crm.customobject.activity;

import android.app.Activity;
import android.os.Handler;

import com.obnefen.zhcrm.net.core.NetListener;
import com.obnefen.zhcrm.net.core.NetResponse;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 加载分组回调
 *
 */
class GroupListCallback extends NetListener {
	final GroupManageActivity activity;
	final boolean refresh;

	GroupListCallback(GroupManageActivity activity, boolean refresh) {
		this.activity = activity;
		this.refresh = refresh;
	}

	@Override
	public void netSuccess(NetResponse response) {
		if (refresh) {
			activity.groups.clear();
			JSONArray groups = response.json.optJSONArray("groupList");
			for (int i = 0; i < groups.length(); i++) {
				JSONObject group = groups.optJSONObject(i);
				// The id is compared as a string, so only the entry whose id is exactly 0 is
				// excluded.
				if (!"0".equals(group.optString("id"))) {
					activity.groups.add(group);
				}
			}
			activity.groupAdapter.refreshList(activity.groups);
		} else {
			if (activity.reloadHandler == null)
				activity.reloadHandler = new Handler();
			activity.reloadHandler.postDelayed(new ReloadGroupsRunnable(this), 200);
			activity.setResult(Activity.RESULT_OK);
		}
	}
}
