/*
 * A serializable notice record, filled either by NoticeListBody one setter per decoded field or
 * all at once through the long constructor. It carries sender, reply and image details plus
 * several ids. readStatus is an int flag, and isRead counts only 1 as read. isNoticeConversation
 * compares the conversation id with "20001", and toString prints every field for logging.
 */
package com.obnefen.zhcrm.module.sync.model;

import java.io.Serializable;

/**
 * 提醒消息serbody
 */
public class NoticeMessage implements Serializable {

    /**
     * Never set by the constructor or by NoticeListBody; only setId changes it.
     */
    private int id;// 提醒消息ID

    /**
     * A long read from the stream, unlike the string msgId of ChatMessage.
     */
    private long msgId;// 消息ID
    /**
     * NoticeListBody fills this after reading a record, with "20001" unless the notice type is 7.
     */
    private String conversationId;// 会话ID
    private String sendId; // 用户信息
    private String sendName;

    private String imageUrl; // 消息信息
    private int noticeType;
    private String msgContent;
    private int dataId;
    /**
     * Kept as the string received, not parsed into a time.
     */
    private String sendTime;

    private String replyUserId; // 回复内容
    private String replyUserName;
    private String replyContent;
    private int objectId;
    /**
     * Set from the stream; toString prints it under the label isPublic.
     */
    private int publicStatus;// 是否公开

    /**
     * NoticeListBody never reads this, so decoded notices keep 0 and isRead returns false until
     * setReadStatus is called.
     */
    private int readStatus; // 自己的读取状态

    public NoticeMessage() {
    }

    /**
     * Sets every field except id and publicStatus, which stay 0; sendTime comes before noticeType
     * in the parameter list.
     */
    public NoticeMessage(long msgId, String conversationId, String sendId, String sendName, String sendTime,
                         int noticeType, String msgContent, String imageUrl, String replyUserId, String repltUserName,
                         String replyContent, int isRead, int objectId, int dataId) {
        this.msgId = msgId;
        this.conversationId = conversationId;
        this.sendId = sendId;
        this.sendName = sendName;
        this.sendTime = sendTime;
        this.noticeType = noticeType;
        this.msgContent = msgContent;
        this.imageUrl = imageUrl;
        this.replyUserId = replyUserId;
        this.replyUserName = repltUserName;
        this.replyContent = replyContent;
        this.readStatus = isRead;
        this.objectId = objectId;
        this.dataId = dataId;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setMsgId(long msgId) {
        this.msgId = msgId;
    }

    public void setConversationId(String conversationId) {
        this.conversationId = conversationId;
    }

    public long getMsgId() {
        return msgId;
    }

    public void setNoticeType(int conversaType) {
        this.noticeType = conversaType;
    }

    public void setSendId(String sendId) {
        this.sendId = sendId;
    }

    public String getConversationId() {
        return conversationId;
    }

    public void setReadStatus(int isRead) {
        this.readStatus = isRead;
    }

    public void setSendName(String sendName) {
        this.sendName = sendName;
    }

    public String getSendId() {
        return sendId;
    }

    public void setObjectId(int objectId) {
        this.objectId = objectId;
    }

    public void setSendTime(String sendTime) {
        this.sendTime = sendTime;
    }

    public String getSendName() {
        return sendName;
    }

    public void setDataId(int adId) {
        this.dataId = adId;
    }

    public void setMsgContent(String msgContent) {
        this.msgContent = msgContent;
    }

    public String getSendTime() {
        return sendTime;
    }

    public void setPublicStatus(int isPublic) {
        this.publicStatus = isPublic;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public int getNoticeType() {
        return noticeType;
    }

    public void setReplyUserId(String replyUserId) {
        this.replyUserId = replyUserId;
    }

    public String getMsgContent() {
        return msgContent;
    }

    public void setReplyUserName(String replyRealName) {
        this.replyUserName = replyRealName;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setReplyContent(String replyContent) {
        this.replyContent = replyContent;
    }

    public String getReplyUserId() {
        return replyUserId;
    }

    public String getReplyUserName() {
        return replyUserName;
    }

    public String getReplyContent() {
        return replyContent;
    }

    public boolean isRead() {
        // Only 1 counts as read; 0, 2 or any other value returns false.
        return this.readStatus == 1;
    }

    public int getReadStatus() {
        return readStatus;
    }

    public int getObjectId() {
        return objectId;
    }

    public int getDataId() {
        return dataId;
    }

    public int getPublicStatus() {
        return publicStatus;
    }

    public boolean isNoticeConversation() {
        // The literal is on the left, so a null conversationId gives false.
        return "20001".equals(conversationId);
    }

    @Override
    public String toString() {
        return "SyncNoticeMsgBody [id=" + id + ", msgId=" + msgId + ", conversationId=" + conversationId + ", sendId="
                + sendId + ", sendName=" + sendName + ", sendTime=" + sendTime + ", noticeType=" + noticeType
                + ", msgContent=" + msgContent + ", imageUrl=" + imageUrl + ", replyUserId=" + replyUserId
                + ", replyUserName=" + replyUserName + ", replyContent=" + replyContent + ", readStatus=" + readStatus
                + ", objectId=" + objectId + ", dataId=" + dataId + ", isPublic=" + publicStatus + "]";
    }
}
