/*
 * Processes one batch of synced chat messages and saves each one to the database, except a notice
 * that the current user left a group. It also collects group target ids and records the sync
 * version. When the full-sync flag is set, it sends another request with that version. The
 * returned intent carries the decoded batch and the collected group ids.
 */
package com.obnefen.zhcrm.module.sync.handler;

import android.content.Intent;
import android.text.TextUtils;

import com.obnefen.zhcrm.app.JYApplication;
import com.obnefen.zhcrm.config.AppLog;
import com.obnefen.zhcrm.data.DBManager;
import com.obnefen.zhcrm.module.sync.model.ChatMessage;
import com.obnefen.zhcrm.module.sync.model.MessageListBody;
import com.obnefen.zhcrm.module.sync.model.PageInfo;
import com.obnefen.zhcrm.module.socket.PacketBuffer;
import com.obnefen.zhcrm.module.socket.SocketApi;
import com.obnefen.zhcrm.utils.prefs.UserPreferences;

import java.util.ArrayList;
import java.util.List;

/*同步消息响应*/
public class SyncMsgHandler implements PackHandler {
    @Override
    public Intent handle(PageInfo info, PacketBuffer buffer) {
        MessageListBody messageListBody = new MessageListBody();
        messageListBody.read(buffer);
        AppLog.log("----来消息了----" + messageListBody.getCount());
        List<ChatMessage> messsageList = messageListBody.getMessages();

        ArrayList<String> groupIds = new ArrayList<String>();

        // The loop is bounded by getCount() rather than the list size, so the decoded list must
        // hold at least that many entries.
        for (int i = 0; i < messageListBody.getCount(); i++) {
            ChatMessage chatMessage = messsageList.get(i);
            //判断是否是自己退出了群组

            if ((chatMessage.getContentType() == 0)) {
                String myHpnId = JYApplication.getInstance().userInfo.getUserId();
                // A content-type-0 message is skipped entirely when its sender, extra info and the
                // current user id are all equal: it is neither saved nor added as a group.
                if (chatMessage.getSenderId().equals(chatMessage.getExtraInfo()) && chatMessage.getSenderId().equals(myHpnId)) {
                    AppLog.log("---消息为自己退出群---" + i);
                    continue;
                }
            }

            // Non-empty extra info with any content type except 2 adds the target id; duplicates
            // are kept.
            if (!TextUtils.isEmpty(chatMessage.getExtraInfo()) && !(chatMessage.getContentType() == 2)) {
                groupIds.add(chatMessage.getTargetId());
            }
            AppLog.log("---消息添加至数据库---MsgId ---" + (chatMessage.getSendTime()) + "---- MsgType" + chatMessage.getMode());
            DBManager.getInstance().saveMessage(messsageList.get(i));
        }
        if (messageListBody.getCount() > 0) {
            // The version is saved whenever the batch is non-empty, even if every message was
            // skipped.
            UserPreferences.setSyncedMsg(messageListBody.getSyncVersion(), true);
        }

        if (messageListBody.isFullSync() == true) {
            AppLog.log("-------------继续同步消息-----------");
            // 继续同步消息
            SocketApi.getInstance().sendConversationRequest(messageListBody.getSyncVersion());
        }

        Intent intent = new Intent("com.obnefen.zhcrm.syncmsg_result");
        intent.putExtra("data", messageListBody);
        intent.putExtra("groupIds", groupIds);

        return intent;
    }


}
