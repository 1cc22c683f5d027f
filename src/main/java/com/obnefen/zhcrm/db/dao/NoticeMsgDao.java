/*
 * Maps NoticeMessage objects to and from noticeMsgList rows. toValues writes every column except
 * _id and data2 through data5, fromCursor reads back the same set plus _id, and toUpdateValues
 * refreshes an existing notice.
 */
package com.obnefen.zhcrm.db.dao;

import android.content.ContentValues;
import android.database.Cursor;

import com.obnefen.zhcrm.module.sync.model.NoticeMessage;

/**
 * 通知消息类
 */
public class NoticeMsgDao extends BaseDao<NoticeMessage> {

    public ContentValues toValues(NoticeMessage mNoticeMsg) {
        ContentValues cv = new ContentValues();
        cv.put("msgId",mNoticeMsg.getMsgId());
        cv.put("conversationId",mNoticeMsg.getConversationId());
        cv.put("sendId",mNoticeMsg.getSendId());
        cv.put("sendName",mNoticeMsg.getSendName());
        cv.put("sendTime",mNoticeMsg.getSendTime());
        cv.put("noticeType",mNoticeMsg.getNoticeType());
        cv.put("msgContent",mNoticeMsg.getMsgContent());
        
        cv.put("imageUrl",mNoticeMsg.getImageUrl());
        cv.put("replyUserId",mNoticeMsg.getReplyUserId());
        cv.put("replyUserName",mNoticeMsg.getReplyUserName());
        cv.put("replyContent",mNoticeMsg.getReplyContent());
        cv.put("readStatus",mNoticeMsg.getReadStatus());
        cv.put("objectId",mNoticeMsg.getObjectId());
        cv.put("dataId",mNoticeMsg.getDataId());
        
        // The spare data1 column holds the publication status; fromCursor and toUpdateValues use
        // the same column.
        cv.put("data1",mNoticeMsg.getPublicStatus());

        return cv;
    }

   

    public NoticeMessage fromCursor(Cursor cursor) {
        NoticeMessage mNoticeMsg = new NoticeMessage();
        // _id is returned through setId, so callers get the local row key that toValues never
        // sets.
        mNoticeMsg.setId(cursor.getInt(cursor.getColumnIndex("_id")));

        mNoticeMsg.setMsgId(cursor.getLong(cursor.getColumnIndex("msgId")));
        mNoticeMsg.setConversationId(cursor.getString(cursor.getColumnIndex("conversationId")));
        mNoticeMsg.setSendId(cursor.getString(cursor.getColumnIndex("sendId")));
        mNoticeMsg.setSendName(cursor.getString(cursor.getColumnIndex("sendName")));
        mNoticeMsg.setSendTime(cursor.getString(cursor.getColumnIndex("sendTime")));
        mNoticeMsg.setNoticeType(cursor.getInt(cursor.getColumnIndex("noticeType")));
        mNoticeMsg.setMsgContent(cursor.getString(cursor.getColumnIndex("msgContent")));
       
        mNoticeMsg.setImageUrl(cursor.getString(cursor.getColumnIndex("imageUrl")));
        mNoticeMsg.setReplyUserId(cursor.getString(cursor.getColumnIndex("replyUserId")));
        mNoticeMsg.setReplyUserName(cursor.getString(cursor.getColumnIndex("replyUserName")));
        mNoticeMsg.setReplyContent(cursor.getString(cursor.getColumnIndex("replyContent")));
        
        mNoticeMsg.setReadStatus(cursor.getInt(cursor.getColumnIndex("readStatus")));
        mNoticeMsg.setObjectId(cursor.getInt(cursor.getColumnIndex("objectId")));
        mNoticeMsg.setDataId(cursor.getInt(cursor.getColumnIndex("dataId")));
        
        mNoticeMsg.setPublicStatus(cursor.getInt(cursor.getColumnIndex("data1")));

        return mNoticeMsg;
    }
    
    
    /**
     * Leaves conversationId, sender, noticeType, imageUrl, objectId and dataId as stored, and
     * replaces only the time, content, reply fields and publication status.
     */
    public ContentValues toUpdateValues(NoticeMessage mNoticeMsg) {
        ContentValues cv = new ContentValues();
        
        cv.put("msgId",mNoticeMsg.getMsgId());
        cv.put("sendTime",mNoticeMsg.getSendTime());
        // readStatus is forced to 0, so a refreshed notice shows as unread again whatever the
        // object's own read status is.
        cv.put("readStatus",0);
        
        cv.put("msgContent",mNoticeMsg.getMsgContent());
        
        cv.put("replyUserId",mNoticeMsg.getReplyUserId());
        cv.put("replyUserName",mNoticeMsg.getReplyUserName());
        cv.put("replyContent",mNoticeMsg.getReplyContent());
        
        cv.put("data1",mNoticeMsg.getPublicStatus());

        return cv;
    }

}
