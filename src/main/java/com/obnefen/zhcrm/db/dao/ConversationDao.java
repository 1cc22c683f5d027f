package com.obnefen.zhcrm.db.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.text.TextUtils;

import com.obnefen.zhcrm.bean.RecentChat;

public class ConversationDao  extends BaseDao<RecentChat>{
    /**
     * Builds the row for a new conversation. drafts and the data columns are left out, so they
     * start as NULL.
     */
    public ContentValues toValues(RecentChat mRecentChat) {
        ContentValues cv = new ContentValues();
        cv.put("conversineType", mRecentChat.getConversineType());
        cv.put("unreadCount", mRecentChat.getUnreadCount());
        cv.put("sendStatus", mRecentChat.getSendStatus());
        cv.put("conversationId", mRecentChat.getConversationId());
        cv.put("sendTime", mRecentChat.getSendTime());
        cv.put("sendName", mRecentChat.getSendName());
        cv.put("content", mRecentChat.getContent());
        cv.put("currMillis", mRecentChat.getCurrMillis());
        

        return cv;
    }

    

    /**
     * currMillis is stored but not read back here, so beans loaded from a cursor keep their
     * default value for it.
     */
    public RecentChat fromCursor(Cursor cursor) {
        RecentChat mRecentChat = new RecentChat();
        mRecentChat.setId(cursor.getInt(cursor.getColumnIndex("_id")));
        mRecentChat.setConversineType(cursor.getInt(cursor.getColumnIndex("conversineType")));
        mRecentChat.setUnreadCount(cursor.getInt(cursor.getColumnIndex("unreadCount")));
        mRecentChat.setSendStatus(cursor.getInt(cursor.getColumnIndex("sendStatus")));
        mRecentChat.setSendName(cursor.getString(cursor.getColumnIndex("sendName")));
        mRecentChat.setConversationId(cursor.getString(cursor.getColumnIndex("conversationId")));
        mRecentChat.setSendTime(cursor.getString(cursor.getColumnIndex("sendTime")));
        mRecentChat.setContent(cursor.getString(cursor.getColumnIndex("content")));
        mRecentChat.setDrafts(cursor.getString(cursor.getColumnIndex("drafts")));


        return mRecentChat;
    }

    /**
     * Refreshes a conversation after a new message. unreadCount, type and drafts are left as they
     * are.
     */
    public ContentValues toUpdateValues(RecentChat mRecentChat) {
        ContentValues cv = new ContentValues();
        cv.put("sendTime", mRecentChat.getSendTime());
        
        // An empty sender name keeps the name already stored, so updates that have no name do not
        // clear it.
        if(!TextUtils.isEmpty(mRecentChat.getSendName()))
            cv.put("sendName", mRecentChat.getSendName());
        
        cv.put("content", mRecentChat.getContent());
        cv.put("currMillis", mRecentChat.getCurrMillis());

        return cv;
    }

}
