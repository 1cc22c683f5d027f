/*
 * Payload describing a conversation, read as an int kind, a title string and a remark string in
 * that order; the setters let the fields be filled without a buffer too.
 */
package com.obnefen.zhcrm.module.sync.model;

import com.obnefen.zhcrm.module.socket.PacketBuffer;

/**
 * 会话信息 实体类
 */
public class SessionInfo implements Payload {

    private int kind;           //会话类型
    private String title;       //会话名称
    private String remark;      //备注信息

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void read(PacketBuffer buffer) {
        kind = buffer.readInt();
        title = buffer.readString();
        remark = buffer.readString();
    }

    public void setKind(int kind) {
        this.kind = kind;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public int getKind() {
        return kind;
    }


}
