/*
 * Converts a ChatGroup into ContentValues for one row of the chatGroup table, filling every column
 * including the three spare data columns.
 */
package com.obnefen.zhcrm.db.dao;

import android.content.ContentValues;

import com.obnefen.zhcrm.bean.ChatGroup;

public class ChatGroupDao extends BaseDao<ChatGroup> {
    

    public ContentValues toValues(ChatGroup chatGroup) {
        ContentValues cv = new ContentValues();
        // _id is taken from the server id rather than left to AUTOINCREMENT, so inserting two
        // groups with the same server id collides on the primary key.
        cv.put("_id", chatGroup.getServerId());
        cv.put("groupId", chatGroup.getGroupCode());
        cv.put("groupName", chatGroup.getGroupName());
        cv.put("groupUserIds", chatGroup.getMemberIds());
        cv.put("groupUserCount", chatGroup.getGroupUserCount());
        cv.put("groupIcon", chatGroup.getAvatar());
        cv.put("data1", chatGroup.getData1());
        cv.put("data2", chatGroup.getData2());
        cv.put("data3", chatGroup.getData3());

        return cv;
    }

}
