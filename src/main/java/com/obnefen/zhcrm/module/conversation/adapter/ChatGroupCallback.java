/*
 * Delivers one chat-group list reply back to its adapter. The refresh flag is captured when the
 * request is made, and parseList uses it to either replace or extend the rows. The parsed list
 * goes to the adapter's Handler as what=5, with the list in obj. A parse failure is only printed
 * and sends no message.
 */
package com.obnefen.zhcrm.module.conversation.adapter;

import android.os.Message;

import com.obnefen.zhcrm.net.core.NetListener;
import com.obnefen.zhcrm.net.core.NetResponse;

import java.io.Serializable;
import java.util.List;

/**
 * 群组列表加载结果回调
 *
 */
class ChatGroupCallback extends NetListener {

    final ChatGroupAdapter adapter;
    final boolean refresh;

    ChatGroupCallback(ChatGroupAdapter adapter, boolean refresh) {
        this.adapter = adapter;
        this.refresh = refresh;
    }

    @Override
    public void netSuccess(NetResponse result) {
        try {
            List<Serializable> result_data = adapter.parseList(result.json, refresh);
            Message msgs = new Message();
            msgs.what = 5;
            msgs.obj = result_data;
            adapter.handler.sendMessage(msgs);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
