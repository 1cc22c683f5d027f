/*
 * Decodes the send-status reply for a message, updates that message's send status in the database,
 * then returns a send-message-result intent carrying the decoded reply.
 */
package com.obnefen.zhcrm.module.sync.handler;

import android.content.Intent;

import com.obnefen.zhcrm.data.DBManager;
import com.obnefen.zhcrm.module.sync.model.PageInfo;
import com.obnefen.zhcrm.module.sync.model.TimedInfo;
import com.obnefen.zhcrm.module.socket.PacketBuffer;

/*发消息返回状态*/
public class SendMsgHandler implements PackHandler {

    @Override
    public Intent handle(PageInfo info, PacketBuffer buffer) {
        Intent intent;
        TimedInfo timedInfo = new TimedInfo();
        timedInfo.read(buffer);
        // The status is stored first, so the saved record already matches the reply handed to
        // receivers.
        DBManager.getInstance().updateMessageSendStatus(timedInfo);
        intent = new Intent("com.obnefen.zhcrm.sendmsg_result");
        intent.putExtra("data", timedInfo);
        return intent;
    }

}
