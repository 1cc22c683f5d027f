/*
 * Decodes a count body from the packet and returns a send-status-response intent with it as the
 * data extra. Unlike the send-message handler, it touches no database.
 */
package com.obnefen.zhcrm.module.sync.handler;

import android.content.Intent;

import com.obnefen.zhcrm.module.sync.model.CountBody;
import com.obnefen.zhcrm.module.sync.model.PageInfo;
import com.obnefen.zhcrm.module.socket.PacketBuffer;

public class SendStatusRespHandler implements PackHandler {
    @Override
    public Intent handle(PageInfo info, PacketBuffer buffer) {
        CountBody countBody = new CountBody();
        countBody.read(buffer);
        Intent intent = new Intent("com.obnefen.zhcrm.sendstatusresp_result");
        intent.putExtra("data", countBody);
        return intent;
    }
}
