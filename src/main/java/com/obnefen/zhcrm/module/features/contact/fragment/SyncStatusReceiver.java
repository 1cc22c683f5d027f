/*
 * On each broadcast it is registered for, it stamps the list's update time and calls
 * setLoading(2). The adapter is then rebuilt unless the action is the sync-error one.
 */
package com.obnefen.zhcrm.module.features.contact.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * 监听 同步状态 的广播接收器
 */
class SyncStatusReceiver extends BroadcastReceiver {
	
	final AddressBookContentFragment fragment;
	
	SyncStatusReceiver(AddressBookContentFragment fragment) {
		this.fragment = fragment;
	}
	
	@Override
	public void onReceive(Context context, Intent intent) {
		fragment.listView.setUpdateTime();
		fragment.listView.setLoading(2);
		// 同步出错时不重新加载列表
		if (!"com.obnefen.zhcrm.syncError".equals(intent.getAction())) fragment.initAdapter();
	}

}
