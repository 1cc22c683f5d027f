/*
 * Saves each decoded notice to the notice store. When the batch's has-more flag is set, it sends
 * another conversation request with the fixed argument 3. It then returns a sync-notice intent
 * carrying the decoded batch.
 */
package com.obnefen.zhcrm.module.sync.handler;

import android.content.Intent;

import com.obnefen.zhcrm.config.AppLog;
import com.obnefen.zhcrm.data.DBManager;
import com.obnefen.zhcrm.module.sync.model.NoticeListBody;
import com.obnefen.zhcrm.module.sync.model.NoticeMessage;
import com.obnefen.zhcrm.module.sync.model.PageInfo;
import com.obnefen.zhcrm.module.socket.PacketBuffer;
import com.obnefen.zhcrm.module.socket.SocketApi;

import java.util.List;

/*同步通知消息响应*/
public class SyncNoticeMsgHandler implements PackHandler {
    @Override
    public Intent handle(PageInfo info, PacketBuffer buffer) {
        NoticeListBody code = new NoticeListBody();
        code.read(buffer);
        AppLog.log("----来通知了----" + code.getCount());
        List<NoticeMessage> messsageList = code.getNotices();
        // Iteration is bounded by getCount(), so the notice list must contain at least that many
        // items, or get() throws.
        for (int i = 0; i < code.getCount(); i++) {
            NoticeMessage noticeMessage = messsageList.get(i);
            AppLog.log(noticeMessage.toString());
            AppLog.log("---通知消息添加至数据库---MsgId ---" + (noticeMessage.getMsgId()) + "---- NoticeType" + noticeMessage.getNoticeType());
            // 存入 notice 数据库
            DBManager.getInstance().saveNotice(noticeMessage);
        }
        if (code.getCount() > 0) {
        }

        // Unlike the message handler, which passes the batch's sync version, the follow-up request
        // here always passes 3.
        if (code.isHasMore() == true) {
            AppLog.log("-------------继续同步提醒消息-----------");
            // 继续同步提醒消息
            SocketApi.getInstance().sendConversationRequest(3);
        }

        Intent intent = new Intent("com.obnefen.zhcrm.sync_notice_msg_result");
        intent.putExtra("data", code);
        return intent;
    }
}
