/*
 * Receives the voice detail response for VoiceDetailAdapter. On success it parses through
 * adapter.parseRecords and posts the list as what 2, in a message taken from the adapter's
 * handler. A network error or any exception from parsing posts an empty 102.
 */
package com.obnefen.zhcrm.module.more.record.adapter;

import android.os.Message;

import com.obnefen.zhcrm.bean.CustomerInfo;
import com.obnefen.zhcrm.net.core.NetListener;
import com.obnefen.zhcrm.net.core.NetResponse;

import java.util.List;

class VoiceDetailCallback extends NetListener {

    final VoiceDetailAdapter adapter;
    final boolean refresh;

    VoiceDetailCallback(VoiceDetailAdapter adapter, boolean refresh) {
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
            // refresh tells parseRecords whether to keep the adapter's current records ahead of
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
