/*
 * Handles the reply to a record page request sent by VoiceRecordAdapter.setLoading. On success it
 * builds the list with parseRecords and posts it to the adapter's handler as message 2; a network
 * error or a parse failure sends message 102 instead.
 */
package com.obnefen.zhcrm.module.more.record.adapter;

import android.os.Message;

import com.obnefen.zhcrm.bean.CustomerInfo;
import com.obnefen.zhcrm.net.core.NetListener;
import com.obnefen.zhcrm.net.core.NetResponse;

import java.util.List;

class RecordLoadCallback extends NetListener {

	final VoiceRecordAdapter adapter;

	/**
	 * A refresh replaces the list; otherwise parseRecords appends to it.
	 */
	final boolean isRefresh;

	RecordLoadCallback(VoiceRecordAdapter adapter, boolean pullToRefresh) {
		this.adapter = adapter;
		this.isRefresh = pullToRefresh;
	}

	@Override
	public void netException(Throwable t, String strMsg) {
		adapter.handler.sendEmptyMessage(102);
	}

	@Override
	public void netSuccess(NetResponse response) {
		try {
			List<CustomerInfo> records = adapter.parseRecords(response.json, isRefresh);
			Message message = adapter.handler.obtainMessage();
			message.what = 2;
			message.obj = records;
			adapter.handler.sendMessage(message);
		} catch (Exception e) {
			adapter.handler.sendEmptyMessage(102);
			e.printStackTrace();
		}
	}
}
