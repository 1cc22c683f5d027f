/*
 * Receives the voice batch list response for VoiceListAdapter. On success it parses through
 * adapter.parseRecords and posts the list as what 2, the same code VoiceDetailCallback uses, in a
 * message taken from the adapter's handler. Network errors and any parsing exception post an empty
 * 102.
 */
package com.obnefen.zhcrm.module.more.record.adapter;

import android.os.Message;

import com.obnefen.zhcrm.bean.CustomerInfo;
import com.obnefen.zhcrm.net.core.NetListener;
import com.obnefen.zhcrm.net.core.NetResponse;

import java.util.List;

class VoiceListCallback extends NetListener {

    final VoiceListAdapter adapter;
    final boolean refresh;

    VoiceListCallback(VoiceListAdapter adapter, boolean refresh) {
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
            // refresh decides whether parseRecords keeps the adapter's current records ahead of
            // this page.
            List<CustomerInfo> infos = adapter.parseRecords(res.json, refresh);
            Message msg = adapter.handler.obtainMessage();
            msg.what = 2;
            msg.obj = infos;
            adapter.handler.sendMessage(msg);
        } catch (Exception e) {
            adapter.handler.sendEmptyMessage(102);
            e.printStackTrace();
        }
    }
}
