/*
 * Relays a record-page reply from the network layer to the adapter's handler. A parsed page is
 * sent as message 100, carrying the Bundle from parseCheckList. That Bundle is built using the
 * stored refresh flag, so a refresh replaces the rows and a next-page load appends to them. A
 * network failure, or an exception while parsing or posting, is sent as message 102.
 */
package com.obnefen.zhcrm.module.work.checkin;

import android.os.Bundle;
import android.os.Message;

import com.obnefen.zhcrm.net.core.NetListener;
import com.obnefen.zhcrm.net.core.NetResponse;

class CheckInRecordCallback extends NetListener {

    final CheckInRecordAdapter adapter;
    final boolean refresh;

    CheckInRecordCallback(CheckInRecordAdapter adapter, boolean refresh) {
        this.adapter = adapter;
        this.refresh = refresh;
    }
    @Override
    public void netException(Throwable exc, String strMsg) {
        super.netException(exc, strMsg);
        adapter.handler.sendEmptyMessage(102);
    }

    @Override
    public void netSuccess(NetResponse resp) {
        try {
            Bundle bundle = adapter.parseCheckList(resp,refresh);
            Message msg = adapter.handler.obtainMessage();
            msg.what = 100;
            msg.setData(bundle);
            adapter.handler.sendMessage(msg);
        } catch (Exception e) {
            adapter.handler.sendEmptyMessage(102);
            e.printStackTrace();
        }
    }
}
