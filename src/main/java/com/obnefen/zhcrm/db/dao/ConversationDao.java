/*
 * Maps RecentChat objects to and from conversineList rows. toValues fills a full row for insert,
 * toUpdateValues refreshes an existing conversation, and fromCursor rebuilds the object. Column
 * names and getters do not line up by name: sendTime holds the peer name and sendName holds the
 * title. Every method uses the same pairing, so values round-trip intact.
 */
package com.obnefen.zhcrm.db.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.text.TextUtils;

import com.obnefen.zhcrm.bean.RecentChat;

public class ConversationDao  extends BaseDao<RecentChat>{
    /**
     * unreadCount takes getCount and currMillis the timestamp; drafts and the spare data columns
     * are not written.
     */
    public ContentValues toValues(RecentChat mRecentChat) {
        ContentValues cv = new ContentValues();
        cv.put("conversineType", mRecentChat.getType());
        cv.put("unreadCount", mRecentChat.getCount());
        cv.put("sendStatus", mRecentChat.getStatus());
        cv.put("conversationId", mRecentChat.getPeerId());
        cv.put("sendTime", mRecentChat.getPeerName());
        cv.put("sendName", mRecentChat.getTitle());
        cv.put("content", mRecentChat.getContent());
        cv.put("currMillis", mRecentChat.getTimestamp());
        

        return cv;
    }

    

    public RecentChat fromCursor(Cursor cursor) {
        RecentChat mRecentChat = new RecentChat();
        // The row's _id is handed back through setFlag, which lets callers refer to this exact row
        // later.
        mRecentChat.setFlag(cursor.getInt(cursor.getColumnIndex("_id")));
        mRecentChat.setType(cursor.getInt(cursor.getColumnIndex("conversineType")));
        mRecentChat.setCount(cursor.getInt(cursor.getColumnIndex("unreadCount")));
        mRecentChat.setStatus(cursor.getInt(cursor.getColumnIndex("sendStatus")));
        mRecentChat.setTitle(cursor.getString(cursor.getColumnIndex("sendName")));
        mRecentChat.setPeerId(cursor.getString(cursor.getColumnIndex("conversationId")));
        mRecentChat.setPeerName(cursor.getString(cursor.getColumnIndex("sendTime")));
        mRecentChat.setContent(cursor.getString(cursor.getColumnIndex("content")));
        // The drafts column comes back as extra even though neither write method in this class
        // sets it.
        mRecentChat.setExtra(cursor.getString(cursor.getColumnIndex("drafts")));


        return mRecentChat;
    }

    /**
     * Touches only the peer name, title, content and timestamp, leaving type, unread count, send
     * status, conversationId and drafts unchanged.
     */
    public ContentValues toUpdateValues(RecentChat mRecentChat) {
        ContentValues cv = new ContentValues();
        cv.put("sendTime", mRecentChat.getPeerName());
        
        // A null or empty title is skipped, so an update without a title keeps the stored sendName
        // instead of blanking it.
        if(!TextUtils.isEmpty(mRecentChat.getTitle()))
            cv.put("sendName", mRecentChat.getTitle());
        
        cv.put("content", mRecentChat.getContent());
        cv.put("currMillis", mRecentChat.getTimestamp());

        return cv;
    }

}
