/*
 * Reads a single unread-count integer from the packet and returns a sync-notify-result intent
 * carrying it as the data extra; nothing is stored locally.
 */
package com.obnefen.zhcrm.module.sync.handler;

import android.content.Intent;

import com.obnefen.zhcrm.module.sync.model.PageInfo;
import com.obnefen.zhcrm.module.sync.model.UnreadCount;
import com.obnefen.zhcrm.module.socket.PacketBuffer;

public class SyncNotifyHandler implements PackHandler {
    @Override
    public Intent handle(PageInfo info, PacketBuffer buffer) {
        UnreadCount code = new UnreadCount();
        code.readFrom(buffer);
        Intent intent = new Intent("com.obnefen.zhcrm.syncnotify_result");
        intent.putExtra("data", code);

        return intent;
    }

}
