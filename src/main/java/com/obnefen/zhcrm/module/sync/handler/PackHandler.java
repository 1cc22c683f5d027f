/*
 * Each handler decodes one packet body from the buffer and returns an intent; some implementations
 * return null.
 */
package com.obnefen.zhcrm.module.sync.handler;

import android.content.Intent;

import com.obnefen.zhcrm.module.sync.model.PageInfo;
import com.obnefen.zhcrm.module.socket.PacketBuffer;

public interface PackHandler {
    Intent handle(PageInfo info, PacketBuffer buffer);
}
