/*
 * Serializable notice record read from one JSON object by fromJson and then exposed through
 * accessors. It holds the notice id, a parent id, the add time, a user id and name, a title, the
 * content and a read flag.
 */
package com.obnefen.zhcrm.bean;

import java.io.Serializable;

import org.json.JSONObject;

public class NoticeMessage implements Serializable {

    /**
     * 公告详情id
     */
    private int id;
    /** 父id */
    private int parentId;
    /** 添加时间, "addTime" 字段 */
    private String addTime;
    /** 用户id, "userId" 字段 */
    private String userId;
    /** 用户名, "title" 字段 */
    private String userName;
    /** 公告标题, "userName" 字段 */
    private String title;
    /** 公告详情, "content" 字段 */
    private String content;
    /** 阅读标记, "isRead" 字段 */
    private int readFlag;

    public int getId() {
        return id;
    }

    /**
     * Called on any instance, it returns a new object and leaves this one unchanged. Any failure,
     * such as a missing key or a wrong type, is printed and null is returned, so callers must
     * check for null.
     */
    public NoticeMessage fromJson(JSONObject object){
        NoticeMessage message = null;
        try {
            message = new NoticeMessage();
            message.setId(object.getInt("id"));
            message.setParentId(object.getInt("parentId"));
            message.setAddTime(object.getString("addTime"));
            message.setUserId(object.getString("userId"));
            message.setUserName(object.getString("title"));
            message.setContent(object.getString("content"));
            // isRead is read with getInt, so a boolean in the JSON throws and makes fromJson
            // return null.
            message.setReadFlag(object.getInt("isRead"));
            // Together with the userName line above, this crosses the two keys; both lines must
            // change together, or the same key would fill both fields.
            message.setTitle(object.getString("userName"));
        } catch (Exception e){
            e.printStackTrace();
            message = null;
        }

        return message;
    }

    public void setParentId(int parentId) {
        this.parentId = parentId;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getAddTime() {
        return addTime;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUserName() {
        return userName;
    }

    public void setReadFlag(int readFlag) {
        this.readFlag = readFlag;
    }

    public void setAddTime(String addTime) {
        this.addTime = addTime;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public int getReadFlag() {
        return readFlag;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
