/*
 * Reads a conversation name from the packet, clears that conversation's unread count in the
 * database, and returns a refresh-conversation-list intent with no extras.
 */
package com.obnefen.zhcrm.module.sync.handler;

import android.content.Intent;

import com.obnefen.zhcrm.config.AppLog;
import com.obnefen.zhcrm.data.DBManager;
import com.obnefen.zhcrm.module.sync.model.NameBody;
import com.obnefen.zhcrm.module.sync.model.PageInfo;
import com.obnefen.zhcrm.module.socket.PacketBuffer;

/*广播刷新消息列表*/
public class RefreshConversationHandler implements PackHandler {
    @Override
    public Intent handle(PageInfo info, PacketBuffer buffer) {
        NameBody nameBody = new NameBody();
        nameBody.read(buffer);
        // Clearing happens before the intent is built, so whoever receives the returned intent
        // finds the count already reset.
        DBManager.getInstance().clearUnreadCount(nameBody.getName());
        AppLog.log("---RemoveCountNotifyPackHandler--pack.getConversationId()---" + nameBody.getName());
        return new Intent("com.obnefen.zhcrm.refresh_conversationlist");
    }
}
