/*
 * Answers a relogin packet with an action-only intent; the buffer is not read and the page info is
 * ignored.
 */
package com.obnefen.zhcrm.module.sync.handler;

import android.content.Intent;

import com.obnefen.zhcrm.module.sync.model.PageInfo;
import com.obnefen.zhcrm.module.socket.PacketBuffer;

public class ReloginHandler implements PackHandler {
    @Override
    public Intent handle(PageInfo info, PacketBuffer buffer) {
        return new Intent("com.obnefen.zhcrm.relogin");
    }
}
