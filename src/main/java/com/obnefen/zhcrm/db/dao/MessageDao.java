package com.obnefen.zhcrm.db.dao;

import android.content.ContentValues;
import android.database.Cursor;

import com.obnefen.zhcrm.module.sync.model.ChatMessage;

public class MessageDao extends BaseDao<ChatMessage>{
    /**
     * The common fields are always written. The switch adds only the columns that the message type
     * uses, and leaves the others NULL.
     */
    public ContentValues toValues(ChatMessage mChatMessage) {
        ContentValues cv = new ContentValues();
        cv.put("msgId", mChatMessage.getMsgId());
        cv.put("conversationId", mChatMessage.getConversationId());
        cv.put("sendId", mChatMessage.getSendId());
        cv.put("sendTime", mChatMessage.getSendTime());
        cv.put("msgType", mChatMessage.getMsgType());
        cv.put("sendStatus", mChatMessage.getSendStatus());
        cv.put("readStatus", mChatMessage.getReadStatus());
        cv.put("currMillis", mChatMessage.getCurrMillis());
        
        // Types not listed here, including 6, store only the common fields.
        switch (mChatMessage.getMsgType()) {
            case 1: // text
            {
                cv.put("msgContent", mChatMessage.getMsgContent());
            }
                break;
            // For pictures, contentData holds the image bytes and bigPicId refers to the full-size
            // image.
            case 2: // picture
            {
                cv.put("contentData", mChatMessage.getImageData());
                cv.put("bigPicId", mChatMessage.getBigPicId());
            }
                break;
            // Voice messages share the contentData column with pictures, so msgType decides how
            // that blob is read.
            case 3: // voice
            {
                cv.put("contentData", mChatMessage.getVoiceData());
                cv.put("duration", mChatMessage.getDuration());
            }
                break;
            case 4: // work detail
            {
                cv.put("msgContent", mChatMessage.getMsgContent());
                cv.put("workDetailsId", mChatMessage.getWorkDetailsId());
                
                cv.put("data1", mChatMessage.getData1());
            }
                break;
            case 5: // work location
            {
                cv.put("msgContent", mChatMessage.getMsgContent());
            }
                break; 
                
            // Customer messages reuse bigPicId for the customer picture and workDetailsId for the
            // customer id. fromCursor must read them back from the same columns.
            case 7: // customer
            {
                cv.put("msgContent", mChatMessage.getMsgContent());
                cv.put("bigPicId", mChatMessage.getCustomerPicId());
                cv.put("workDetailsId", mChatMessage.getCustomerId());
            }
                break; 
                
        }
        
        return cv;
    }
    
    /**
     * Decodes a row written by toValues. Each case here must mirror the matching case there, or
     * fields come back empty.
     */
    public ChatMessage fromCursor(Cursor cursor) {
        ChatMessage mChatMessage = new ChatMessage();
        mChatMessage.setId(cursor.getInt(cursor.getColumnIndex("_id")));
        mChatMessage.setMsgId(cursor.getLong(cursor.getColumnIndex("msgId")));
        mChatMessage.setConversationId(cursor.getString(cursor.getColumnIndex("conversationId")));
        mChatMessage.setSendId(cursor.getString(cursor.getColumnIndex("sendId")));
        // The receiver id is not stored. It is always taken from conversationId.
        mChatMessage.setReceiverId(mChatMessage.getConversationId());
        mChatMessage.setSendTime(cursor.getString(cursor.getColumnIndex("sendTime")));
        mChatMessage.setReadStatus(cursor.getInt(cursor.getColumnIndex("readStatus")));
        mChatMessage.setSendStatus(cursor.getInt(cursor.getColumnIndex("sendStatus")));
        mChatMessage.setMsgType(cursor.getInt(cursor.getColumnIndex("msgType")));

        mChatMessage.setCurrMillis(cursor.getLong(cursor.getColumnIndex("currMillis")));
        
        switch (mChatMessage.getMsgType()) {
            case 1: // text
            {
                mChatMessage.setMsgContent(cursor.getString(cursor.getColumnIndex("msgContent")));
            }
                break;
            case 2: // picture
            {
                mChatMessage.setImageData(cursor.getBlob(cursor.getColumnIndex("contentData")));
                // For pictures, duration carries the image byte count rather than a time.
                mChatMessage.setDuration(mChatMessage.getImageData().length);
                mChatMessage.setBigPicId(cursor.getString(cursor.getColumnIndex("bigPicId")));
            }
                break;
            case 3: // voice
            {
                mChatMessage.setVoiceData(cursor.getBlob(cursor.getColumnIndex("contentData")));
                mChatMessage.setDuration(cursor.getInt(cursor.getColumnIndex("duration")));
            }
                break;  
                
            case 4: // work detail
            {
                mChatMessage.setMsgContent(cursor.getString(cursor.getColumnIndex("msgContent")));
                mChatMessage.setWorkDetailsId(cursor.getInt(cursor.getColumnIndex("workDetailsId")));
                 
                mChatMessage.setData1(cursor.getInt(cursor.getColumnIndex("data1")));
            }
                break;          
                
            case 5: // work location
            {
                mChatMessage.setMsgContent(cursor.getString(cursor.getColumnIndex("msgContent")));
            }
                break;  
                
            // The customer id and picture id come from workDetailsId and bigPicId, which match
            // where toValues put them.
            case 7: // customer
            {
                mChatMessage.setMsgContent(cursor.getString(cursor.getColumnIndex("msgContent")));
                mChatMessage.setCustomerPicId(cursor.getString(cursor.getColumnIndex("bigPicId")));
                mChatMessage.setCustomerId(cursor.getInt(cursor.getColumnIndex("workDetailsId")));
            }
                break;            
        }


        return mChatMessage;
    }
    
 /**
  * Used after a send attempt. Only the status and the time in milliseconds change.
  */
 public ContentValues toUpdateValues(ChatMessage mChatMessage) {
        
        ContentValues cv = new ContentValues();
        cv.put("currMillis", mChatMessage.getCurrMillis());
        cv.put("sendStatus", mChatMessage.getSendStatus());

        return cv;
    }

 /**
  * Reads only the header fields plus bigPicId and skips the blob, which keeps list loads light.
  * Content fields stay unset.
  */
 public ChatMessage fromCursorBrief(Cursor cursor) {
     ChatMessage mChatMessage = new ChatMessage();
     mChatMessage.setId(cursor.getInt(cursor.getColumnIndex("_id")));
     mChatMessage.setMsgId(cursor.getLong(cursor.getColumnIndex("msgId")));
     mChatMessage.setConversationId(cursor.getString(cursor.getColumnIndex("conversationId")));
     mChatMessage.setSendId(cursor.getString(cursor.getColumnIndex("sendId")));
     mChatMessage.setReceiverId(mChatMessage.getConversationId());
     mChatMessage.setSendTime(cursor.getString(cursor.getColumnIndex("sendTime")));
     mChatMessage.setReadStatus(cursor.getInt(cursor.getColumnIndex("readStatus")));
     mChatMessage.setSendStatus(cursor.getInt(cursor.getColumnIndex("sendStatus")));
     mChatMessage.setMsgType(cursor.getInt(cursor.getColumnIndex("msgType")));

     mChatMessage.setCurrMillis(cursor.getLong(cursor.getColumnIndex("currMillis")));
     
     mChatMessage.setBigPicId(cursor.getString(cursor.getColumnIndex("bigPicId")));
     
     return mChatMessage;
 }

 /**
  * Overwrites a row with new content and marks it unread again with readStatus 0.
  */
 public ContentValues toContentUpdateValues(ChatMessage mChatMessage) {
     ContentValues cv = new ContentValues();
     cv.put("msgId", mChatMessage.getMsgId());
     cv.put("sendTime", mChatMessage.getSendTime());
     cv.put("readStatus", 0);
     cv.put("msgContent", mChatMessage.getMsgContent());
     cv.put("data1", mChatMessage.getData1());

     return cv;
 }
}
