/*
 * Reports the outcome of the call-detail request to the adapter's handler. On success it parses
 * the JSON with the stored refresh flag and sends message 4 carrying the list. A network error, or
 * any exception thrown while parsing, sends empty message 102 instead.
 */
package com.obnefen.zhcrm.module.more.record.adapter;

import android.os.Message;

import com.obnefen.zhcrm.bean.CustomerInfo;
import com.obnefen.zhcrm.net.core.NetListener;
import com.obnefen.zhcrm.net.core.NetResponse;

import java.util.List;

class CallDetailCallback extends NetListener {

	final CallDetailAdapter adapter;
	final boolean refresh;

	CallDetailCallback(CallDetailAdapter adapter, boolean refresh) {
		this.adapter = adapter;
		this.refresh = refresh;
	}

	@Override
	public void netException(Throwable e, String errorMsg) {
		adapter.handler.sendEmptyMessage(102);
	}

	@Override
	public void netSuccess(NetResponse response) {
		try {
			List<CustomerInfo> customers = adapter.parseRecords(response.json, refresh);
			Message msg = new Message();
			msg.what = 4;
			msg.obj = customers;
			adapter.handler.sendMessage(msg);
		} catch (Exception e) {
			adapter.handler.sendEmptyMessage(102);
			e.printStackTrace();
		}
	}
}
