/*
 * Decodes a kick notice from the packet and returns a close-connect intent with the decoded notice
 * as its data extra; nothing is stored and the page info is unused.
 */
package com.obnefen.zhcrm.module.sync.handler;

import android.content.Intent;

import com.obnefen.zhcrm.module.sync.model.KickNotice;
import com.obnefen.zhcrm.module.sync.model.PageInfo;
import com.obnefen.zhcrm.module.socket.PacketBuffer;

public class CloseConnectHandler implements PackHandler {
    @Override
    public Intent handle(PageInfo info, PacketBuffer buffer) {
        KickNotice code = new KickNotice();
        code.read(buffer);
        Intent intent = new Intent("com.obnefen.zhcrm.closeconnect_result");
        intent.putExtra("data", code);
        return intent;
    }
}
