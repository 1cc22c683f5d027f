/*
 * Hands the meet-record response to the adapter's handler. On success it sends message 3 with the
 * list that parseRecords built for the stored refresh flag. A network error or a JSONException
 * sends empty message 102 instead, and the network error is also passed on to NetListener's own
 * handling.
 */
package com.obnefen.zhcrm.module.more.record.adapter;

import android.os.Message;

import com.obnefen.zhcrm.bean.CustomerInfo;
import com.obnefen.zhcrm.net.core.NetListener;
import com.obnefen.zhcrm.net.core.NetResponse;

import java.util.List;

import org.json.JSONException;

class MeetRecordCallback extends NetListener {

	final MeetRecordAdapter adapter;
	final boolean refresh;

	MeetRecordCallback(MeetRecordAdapter adapter, boolean refresh) {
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
			msg.what = 3;
			msg.obj = customers;
			adapter.handler.sendMessage(msg);
		} catch (JSONException e) {
			adapter.handler.sendEmptyMessage(102);
			e.printStackTrace();
		}
	}
}
