/*
 * Delivers one notice-list reply to the adapter's Handler. On success it parses with the refresh
 * flag captured at request time. It then posts what=6 with the list in obj, and the reply's
 * optional addFlag (0 when absent) in arg1. A network error and a JSONException both send an empty
 * what=102, so the Handler's owner hears of each failure. Any other exception is not caught here.
 */
package com.obnefen.zhcrm.module.conversation.adapter;

import android.os.Message;

import com.obnefen.zhcrm.net.core.NetListener;
import com.obnefen.zhcrm.net.core.NetResponse;

import java.io.Serializable;
import java.util.List;

import org.json.JSONException;

class NoticeCallback extends NetListener {

    final NoticeAdapter adapter;
    final boolean refresh;

    NoticeCallback(NoticeAdapter adapter, boolean refresh) {
        this.adapter = adapter;
        this.refresh = refresh;
    }

    @Override
    public void netException(Throwable error, String msg) {
        // Sent before the base class handles the error, so the failure signal goes out no matter
        // what the base handling does.
        adapter.handler.sendEmptyMessage(102);
        super.netException(error, msg);
    }

    @Override
    public void netSuccess(NetResponse result) {
        try {
            List<Serializable> result_data = adapter.parseNoticeList(result.json, refresh);
            Message msgs = new Message();
            msgs.what = 6;
            msgs.obj = result_data;
            msgs.arg1 = result.json.optInt("addFlag", 0);
            adapter.handler.sendMessage(msgs);
        } catch (JSONException e) {
            adapter.handler.sendEmptyMessage(102);
            e.printStackTrace();
        }
    }
}
