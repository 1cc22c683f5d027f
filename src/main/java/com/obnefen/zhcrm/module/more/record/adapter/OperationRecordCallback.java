/*
 * Routes the operation-record response to the adapter's handler. On success it sends message 9
 * with the list that parseRecords built for the stored refresh flag. A network error or a
 * JSONException sends empty message 102 instead, and the network error also goes on to
 * NetListener's own handling.
 */
package com.obnefen.zhcrm.module.more.record.adapter;

import android.os.Message;

import com.obnefen.zhcrm.bean.CustomerInfo;
import com.obnefen.zhcrm.net.core.NetListener;
import com.obnefen.zhcrm.net.core.NetResponse;

import java.util.List;

import org.json.JSONException;

class OperationRecordCallback extends NetListener {

	final OperationRecordAdapter adapter;
	final boolean refresh;

	OperationRecordCallback(OperationRecordAdapter adapter, boolean refresh) {
		this.adapter = adapter;
		this.refresh = refresh;
	}

	@Override
	public void netException(Throwable e, String errorMsg) {
		adapter.handler.sendEmptyMessage(102);
		super.netException(e, errorMsg);
	}

	@Override
	public void netSuccess(NetResponse response) {
		try {
			List<CustomerInfo> customers = adapter.parseRecords(response.json, refresh);
			Message msg = new Message();
			msg.what = 9;
			msg.obj = customers;
			adapter.handler.sendMessage(msg);
		} catch (JSONException e) {
			adapter.handler.sendEmptyMessage(102);
			e.printStackTrace();
		}
	}
}
