/*
 * Decodes a page of notices: a has-more byte, a count, then count records of thirteen fields, each
 * read into a NoticeMessage in a fixed order. After reading, each notice gets a conversation id,
 * "20001" by default and "20000" when its notice type is 7.
 */
package com.obnefen.zhcrm.module.sync.model;

import com.obnefen.zhcrm.module.socket.PacketBuffer;

import java.util.ArrayList;
import java.util.List;

/**
 * 服务端返回提醒消息列表 实体类
 */
public class NoticeListBody implements Payload {

    private List<NoticeMessage> notices;
    private int count;
    private int hasMore;

    public int getCount() {
        return count;
    }

    public void read(PacketBuffer buffer) {
        // Read as one byte; only 1 makes isHasMore true.
        hasMore = buffer.readByte();
        count = buffer.readInt();
        notices = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            NoticeMessage notice = new NoticeMessage();
            notice.setSendId(buffer.readString());
            notice.setSendName(buffer.readString());
            notice.setNoticeType(buffer.readInt());
            notice.setMsgContent(buffer.readString());
            notice.setReplyContent(buffer.readString());
            notice.setReplyUserId(buffer.readString());
            notice.setReplyUserName(buffer.readString());
            notice.setImageUrl(buffer.readString());
            notice.setObjectId(buffer.readInt());
            notice.setDataId(buffer.readInt());
            notice.setMsgId(buffer.readLong());
            notice.setSendTime(buffer.readString());
            notice.setPublicStatus(buffer.readInt());

            // For example, a notice of type 7 is filed under 20000, while types 1 or 8 stay under
            // 20001.
            String conversationId = "20001"; //默认会话ID为提醒消息
            switch (notice.getNoticeType()){
                case 7:{
                    conversationId = "20000";
                }break;

            }
            notice.setConversationId(conversationId);

            notices.add(notice);
        }
    }

    public boolean isHasMore() {
        return hasMore == 1;
    }

    public List<NoticeMessage> getNotices() {
        return notices;
    }


}
