/*
 * Answers an active-result packet with a bare, action-only intent, reading nothing from the buffer
 * and ignoring the page info.
 */
package com.obnefen.zhcrm.module.sync.handler;

import android.content.Intent;

import com.obnefen.zhcrm.module.sync.model.PageInfo;
import com.obnefen.zhcrm.module.socket.PacketBuffer;

public class ActiveResultHandler implements PackHandler {
    @Override
    public Intent handle(PageInfo info, PacketBuffer buffer) {
        return new Intent("com.obnefen.zhcrm.active_result");
    }
}
