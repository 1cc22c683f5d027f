/*
 * Receives the SMS detail response for SmsDetailAdapter. On success it parses through
 * adapter.parseRecords and posts the list as what 4, in a message taken from the adapter's
 * handler. Network errors and any exception from parsing post an empty 102 instead.
 */
package com.obnefen.zhcrm.module.more.record.adapter;

import android.os.Message;

import com.obnefen.zhcrm.bean.CustomerInfo;
import com.obnefen.zhcrm.net.core.NetListener;
import com.obnefen.zhcrm.net.core.NetResponse;

import java.util.List;

class SmsDetailCallback extends NetListener {

    final SmsDetailAdapter adapter;
    final boolean refresh;

    SmsDetailCallback(SmsDetailAdapter adapter, boolean refresh) {
        this.adapter = adapter;
        this.refresh = refresh;
    }

    @Override
    public void netException(Throwable t, String strMsg) {
        adapter.handler.sendEmptyMessage(102);
    }

    @Override
    public void netSuccess(NetResponse res) {
        try {
            // refresh decides whether parseRecords starts from the adapter's current records or
            // from an empty list.
            List<CustomerInfo> infos = adapter.parseRecords(res.json, refresh);
            Message msg = adapter.handler.obtainMessage();
            msg.what = 4;
            msg.obj = infos;
            adapter.handler.sendMessage(msg);
        } catch (Exception e) {
            adapter.handler.sendEmptyMessage(102);
            e.printStackTrace();
        }
    }
}
