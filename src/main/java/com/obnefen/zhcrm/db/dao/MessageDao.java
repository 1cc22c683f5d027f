/*
 * Maps ChatMessage objects to and from messageList rows. toValues and fromCursor share a common
 * set of columns and then branch on the message mode to store or load the fields that mode uses.
 * fromCursorBrief reads the common columns without any blob. toUpdateValues, toContentUpdateValues
 * and toReadUpdateValues build partial rows for updating messages that are already stored.
 */
package com.obnefen.zhcrm.db.dao;

import android.content.ContentValues;
import android.database.Cursor;

import com.obnefen.zhcrm.module.sync.model.ChatMessage;

public class MessageDao extends BaseDao<ChatMessage>{
    /**
     * The msgId column receives getSendTime and the sendTime column receives getMsgId; fromCursor
     * swaps them back the same way, so a stored message reads back with its original values.
     */
    public ContentValues toValues(ChatMessage mChatMessage) {
        ContentValues cv = new ContentValues();
        cv.put("msgId", mChatMessage.getSendTime());
        cv.put("conversationId", mChatMessage.getTargetId());
        cv.put("sendId", mChatMessage.getSenderId());
        cv.put("sendTime", mChatMessage.getMsgId());
        cv.put("msgType", mChatMessage.getMode());
        cv.put("sendStatus", mChatMessage.getState());
        cv.put("readStatus", (mChatMessage.isRead() ? 1 : 0));
        cv.put("currMillis", mChatMessage.getCreateTime());
        
        // Modes without a case, such as 6, store only the common columns written above.
        switch (mChatMessage.getMode()) {
            case 1: // text
            {
                cv.put("msgContent", mChatMessage.getContent());
            }
                break;
            // The thumbnail bytes go into the contentData blob and the full picture's file name
            // into bigPicId.
            case 2: // picture
            {
                cv.put("contentData", mChatMessage.getThumbnail());
                cv.put("bigPicId", mChatMessage.getFileName());
            }
                break;
            // Voice reuses contentData for the audio bytes, so the meaning of contentData depends
            // on msgType.
            case 3: // voice
            {
                cv.put("contentData", mChatMessage.getAttachment());
                cv.put("duration", mChatMessage.getDuration());
            }
                break;
            // A work detail puts its sort index in workDetailsId and its pinned flag in the spare
            // data1 column.
            case 4: // work detail
            {
                cv.put("msgContent", mChatMessage.getContent());
                cv.put("workDetailsId", mChatMessage.getSortIndex());
                
                cv.put("data1", mChatMessage.getPinned());
            }
                break;
            case 5: // work location
            {
                cv.put("msgContent", mChatMessage.getContent());
            }
                break; 
                
            // A customer message reuses bigPicId for the source name and workDetailsId for the sub
            // type; fromCursor reads the same columns back for mode 7.
            case 7: // customer
            {
                cv.put("msgContent", mChatMessage.getContent());
                cv.put("bigPicId", mChatMessage.getSourceName());
                cv.put("workDetailsId", mChatMessage.getSubType());
            }
                break; 
                
        }
        
        return cv;
    }
    
    /**
     * Mirrors toValues column for column. The row's _id is handed back through setFileSize.
     */
    public ChatMessage fromCursor(Cursor cursor) {
        ChatMessage mChatMessage = new ChatMessage();
        mChatMessage.setFileSize(cursor.getInt(cursor.getColumnIndex("_id")));
        mChatMessage.setSendTime(cursor.getLong(cursor.getColumnIndex("msgId")));
        mChatMessage.setTargetId(cursor.getString(cursor.getColumnIndex("conversationId")));
        mChatMessage.setSenderId(cursor.getString(cursor.getColumnIndex("sendId")));
        // The receiver id (chatType) is not stored. It is always taken from conversationId.
        mChatMessage.setChatType(mChatMessage.getTargetId());
        mChatMessage.setMsgId(cursor.getString(cursor.getColumnIndex("sendTime")));
        mChatMessage.setRead(cursor.getInt(cursor.getColumnIndex("readStatus")) == 1);
        mChatMessage.setState(cursor.getInt(cursor.getColumnIndex("sendStatus")));
        mChatMessage.setMode(cursor.getInt(cursor.getColumnIndex("msgType")));

        mChatMessage.setCreateTime(cursor.getLong(cursor.getColumnIndex("currMillis")));
        
        // The cases must stay matched with toValues, otherwise a field would be written to one
        // column and read from another.
        switch (mChatMessage.getMode()) {
            case 1: // text
            {
                mChatMessage.setContent(cursor.getString(cursor.getColumnIndex("msgContent")));
            }
                break;
            case 2: // picture
            {
                mChatMessage.setThumbnail(cursor.getBlob(cursor.getColumnIndex("contentData")));
                // For pictures, duration is set to the thumbnail's byte count; a 2048-byte
                // thumbnail gives a duration of 2048.
                mChatMessage.setDuration(mChatMessage.getThumbnail().length);
                mChatMessage.setFileName(cursor.getString(cursor.getColumnIndex("bigPicId")));
            }
                break;
            case 3: // voice
            {
                mChatMessage.setAttachment(cursor.getBlob(cursor.getColumnIndex("contentData")));
                mChatMessage.setDuration(cursor.getInt(cursor.getColumnIndex("duration")));
            }
                break;  
                
            case 4: // work detail
            {
                mChatMessage.setContent(cursor.getString(cursor.getColumnIndex("msgContent")));
                mChatMessage.setSortIndex(cursor.getInt(cursor.getColumnIndex("workDetailsId")));
                 
                mChatMessage.setPinned(cursor.getInt(cursor.getColumnIndex("data1")));
            }
                break;          
                
            case 5: // work location
            {
                mChatMessage.setContent(cursor.getString(cursor.getColumnIndex("msgContent")));
            }
                break;  
                
            case 7: // customer
            {
                mChatMessage.setContent(cursor.getString(cursor.getColumnIndex("msgContent")));
                mChatMessage.setSourceName(cursor.getString(cursor.getColumnIndex("bigPicId")));
                mChatMessage.setSubType(cursor.getInt(cursor.getColumnIndex("workDetailsId")));
            }
                break;            
        }


        return mChatMessage;
    }
    
 /**
  * Changes only the timestamp and send state, which is the partial row needed when a message's
  * send state changes.
  */
 public ContentValues toUpdateValues(ChatMessage mChatMessage) {
        
        ContentValues cv = new ContentValues();
        cv.put("currMillis", mChatMessage.getCreateTime());
        cv.put("sendStatus", mChatMessage.getState());

        return cv;
    }

 /**
  * Reads the same common fields as fromCursor plus bigPicId for every mode, but loads neither
  * contentData blob nor msgContent.
  */
 public ChatMessage fromCursorBrief(Cursor cursor) {
     ChatMessage mChatMessage = new ChatMessage();
     mChatMessage.setFileSize(cursor.getInt(cursor.getColumnIndex("_id")));
     mChatMessage.setSendTime(cursor.getLong(cursor.getColumnIndex("msgId")));
     mChatMessage.setTargetId(cursor.getString(cursor.getColumnIndex("conversationId")));
     mChatMessage.setSenderId(cursor.getString(cursor.getColumnIndex("sendId")));
     mChatMessage.setChatType(mChatMessage.getTargetId());
     mChatMessage.setMsgId(cursor.getString(cursor.getColumnIndex("sendTime")));
     mChatMessage.setRead(cursor.getInt(cursor.getColumnIndex("readStatus")) == 1);
     mChatMessage.setState(cursor.getInt(cursor.getColumnIndex("sendStatus")));
     mChatMessage.setMode(cursor.getInt(cursor.getColumnIndex("msgType")));

     mChatMessage.setCreateTime(cursor.getLong(cursor.getColumnIndex("currMillis")));
     
     mChatMessage.setFileName(cursor.getString(cursor.getColumnIndex("bigPicId")));
     
     return mChatMessage;
 }

 /**
  * Overwrites a repeated work reminder with the new content, keeping the message's read status.
  */
 public ContentValues toReadUpdateValues(ChatMessage mChatMessage) {
     // toContentUpdateValues sets readStatus to 0 first, and the put below overwrites it, so the
     // message's own read flag is what gets stored.
     ContentValues cv = toContentUpdateValues(mChatMessage);
     cv.put("readStatus", mChatMessage.isRead() ? 1 : 0);
     return cv;
 }

 /**
  * Used on its own, this marks the message unread (readStatus 0) while replacing its content and
  * pinned flag. msgId and sendTime are written in the same swapped pairing as toValues.
  */
 public ContentValues toContentUpdateValues(ChatMessage mChatMessage) {
     ContentValues cv = new ContentValues();
     cv.put("msgId", mChatMessage.getSendTime());
     cv.put("sendTime", mChatMessage.getMsgId());
     cv.put("readStatus", 0);
     cv.put("msgContent", mChatMessage.getContent());
     cv.put("data1", mChatMessage.getPinned());

     return cv;
 }
}
