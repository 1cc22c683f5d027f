/*
 * Requests the group list again with empty parameters and true as the last flag. GroupListCallback
 * posts it 200 ms after a successful change.
 */
package com.obnefen.zhcrm.module.crm.customobject.activity;

import com.obnefen.zhcrm.config.ApiConfig;

import java.util.ArrayList;

import org.apache.http.NameValuePair;

/**
 * 重新加载分组runnable
 */
class ReloadGroupsRunnable implements Runnable {
	final GroupListCallback callback;

	ReloadGroupsRunnable(GroupListCallback callback) {
		this.callback = callback;
	}

	@Override
	public void run() {
		callback.activity.postGroupRequest(ApiConfig.GROUP_LIST, new ArrayList<NameValuePair>(), true);
	}
}
