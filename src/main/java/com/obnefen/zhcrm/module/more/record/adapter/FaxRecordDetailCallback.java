/*
 * Relays the fax-detail response to the adapter's handler. On success it parses the response with
 * the stored refresh flag and sends message 101 holding the list; that message comes from the
 * handler's own pool. A network error, or any exception while parsing, sends empty message 103.
 */
package com.obnefen.zhcrm.module.more.record.adapter;

import android.os.Message;

import com.obnefen.zhcrm.bean.CustomerInfo;
import com.obnefen.zhcrm.net.core.NetListener;
import com.obnefen.zhcrm.net.core.NetResponse;

import java.util.List;

class FaxRecordDetailCallback extends NetListener {

	final FaxRecordDetailAdapter adapter;
	final boolean refresh;

	FaxRecordDetailCallback(FaxRecordDetailAdapter adapter, boolean refresh) {
		this.adapter = adapter;
		this.refresh = refresh;
	}

	@Override
	public void netException(Throwable e, String errorMsg) {
		adapter.handler.sendEmptyMessage(103);
	}

	@Override
	public void netSuccess(NetResponse response) {
		try {
			List<CustomerInfo> customers = adapter.parseRecords(response.json, refresh);
			Message msg = adapter.handler.obtainMessage();
			msg.what = 101;
			msg.obj = customers;
			adapter.handler.sendMessage(msg);
		} catch (Exception e) {
			adapter.handler.sendEmptyMessage(103);
			e.printStackTrace();
		}
	}
}
