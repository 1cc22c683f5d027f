/*
 * Receives the SMS batch list response for SmsListAdapter and posts the parsed list to the
 * adapter's handler as what 1. A network failure posts an empty 102 and then runs the NetListener
 * default handling. A JSON error while parsing also posts 102.
 */
package com.obnefen.zhcrm.module.more.record.adapter;

import android.os.Message;

import com.obnefen.zhcrm.bean.CustomerInfo;
import com.obnefen.zhcrm.net.core.NetListener;
import com.obnefen.zhcrm.net.core.NetResponse;

import java.util.List;

import org.json.JSONException;

class SmsListCallback extends NetListener {

    final SmsListAdapter adapter;
    final boolean refresh;

    SmsListCallback(SmsListAdapter adapter, boolean refresh) {
        this.adapter = adapter;
        this.refresh = refresh;
    }

    @Override
    public void netException(Throwable t, String strMsg) {
        adapter.handler.sendEmptyMessage(102);
        // Runs after 102 has been posted, so the handler is told before the base class acts.
        super.netException(t, strMsg);
    }

    @Override
    public void netSuccess(NetResponse res) {
        try {
            List<CustomerInfo> infos = adapter.parseRecords(res.json, refresh);
            Message msg = new Message();
            msg.what = 1;
            msg.obj = infos;
            adapter.handler.sendMessage(msg);
        } catch (JSONException e) {
            adapter.handler.sendEmptyMessage(102);
            e.printStackTrace();
        }
    }
}
