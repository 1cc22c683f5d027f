/*
 * Relays a record-list response to the owner's handler. On success it parses the JSON through
 * owner.parseRecords and posts the list as message what 8. A network error, or any exception while
 * parsing, posts an empty message 102 instead.
 */
package com.obnefen.zhcrm.module.more.record.adapter;

import android.os.Message;

import com.obnefen.zhcrm.net.core.NetListener;
import com.obnefen.zhcrm.net.core.NetResponse;

import java.util.List;

/**
 * 记录加载回调
 */
class RecordListCallback extends NetListener {
    final PaymentRecordAdapter owner;
    final boolean refresh;

    RecordListCallback(PaymentRecordAdapter owner, boolean refresh) {
        this.owner = owner;
        this.refresh = refresh;
    }

    @Override
    public void netException(Throwable t, String strMsg) {
        owner.handler.sendEmptyMessage(102);
    }

    @Override
    public void netSuccess(NetResponse res) {
        try {
            // refresh is fixed when the callback is built and tells parseRecords whether to drop
            // the owner's current records or keep them ahead of the new page.
            List infos = owner.parseRecords(res.json, refresh);
            Message msg = new Message();
            msg.what = 8;
            msg.obj = infos;
            owner.handler.sendMessage(msg);
        } catch (Exception e) {
            owner.handler.sendEmptyMessage(102);
            e.printStackTrace();
        }
    }
}
