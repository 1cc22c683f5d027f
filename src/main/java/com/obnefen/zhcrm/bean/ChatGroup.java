/*
 * Holds a chat group's server id, code, member list, name and type, plus display data such as
 * avatar bytes and an unread count. fromJson fills a fresh instance from a server JSON object,
 * mapping the keys id, groupId, userIds, groupName and groupType onto serverId, groupCode,
 * memberIds, groupName and groupType. notice, creatorName, createTime and unreadCount have no
 * setter in this class, so instances built here keep them null or 0.
 */
package com.obnefen.zhcrm.bean;

import java.io.Serializable;

import org.json.JSONObject;

public class ChatGroup implements Serializable {
    private int serverId;           //id
    private String groupCode;       //群组Id
    private String memberIds;       //用户Id
    private String groupName;       //群组名
    private String creatorName;
    private String notice;          //群公告
    private String createTime;      //创建时间
    private int unreadCount;        //未读消息数
    private int groupType;          //群组类别
    /**
     * The getter hands out this same array, so changes made through it show in this object.
     */
    private byte[] avatar;          //头像

    public int getGroupType() {
        return groupType;
    }

    /**
     * 从json中解析
     */
    public ChatGroup fromJson(JSONObject json) {
        // An instance method that ignores this and builds a new ChatGroup. Any missing or mistyped
        // key makes getInt or getString throw, and the whole result becomes null.
        ChatGroup item = new ChatGroup();
        try {
            item.setServerId(json.getInt("id"));
            item.setGroupCode(json.getString("groupId"));
            item.setMemberIds(json.getString("userIds"));
            item.setGroupName(json.getString("groupName"));
            item.setGroupType(json.getInt("groupType"));
        } catch (Exception e) {
            e.printStackTrace();
            // The partly filled item is discarded, so callers must check the result for null.
            item = null;
        }
        return item;
    }

    public void setGroupType(int groupType) {
        this.groupType = groupType;
    }

    public void setGroupCode(String groupId) {
        this.groupCode = groupId;
    }

    public void setAvatar(byte[] avatar) {
        this.avatar = avatar;
    }

    public int getServerId() {
        return serverId;
    }

    public void setServerId(int serverId) {
        this.serverId = serverId;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public String getGroupCode() {
        return groupCode;
    }

    public void setMemberIds(String userIds) {
        this.memberIds = userIds;
    }

    public String getGroupName() {
        return groupName;
    }

    public String getMemberIds() {
        return memberIds;
    }

    public int getUnreadCount() {
        return unreadCount;
    }

    public byte[] getAvatar() {
        return avatar;
    }

    public String getNotice() {
        return notice;
    }

    public String getCreatorName() {
        return creatorName;
    }

    public String getCreateTime() {
        return createTime;
    }

    private int groupUserCount;
    private String data1;
    private String data2;
    private String data3;

    public int getGroupUserCount() {
        return groupUserCount;
    }

    public void setGroupUserCount(int groupUserCount) {
        this.groupUserCount = groupUserCount;
    }

    public String getData1() {
        return data1;
    }

    public void setData1(String data1) {
        this.data1 = data1;
    }

    public String getData2() {
        return data2;
    }

    public void setData2(String data2) {
        this.data2 = data2;
    }

    public String getData3() {
        return data3;
    }

    public void setData3(String data3) {
        this.data3 = data3;
    }
}
