/*
 * Payload describing one member, read as an int kind, then a title string, then a remark string;
 * with getters only, read is the one way to fill the fields.
 */
package com.obnefen.zhcrm.module.sync.model;

import com.obnefen.zhcrm.module.socket.PacketBuffer;

/**
 * 成员信息 实体类
 */

public class MemberInfo implements Payload {

    private int kind;           //用户类型
    private String title;       //成员名称
    private String remark;   //备注信息

    public String getRemark() {
        return remark;
    }

    public int getKind() {
        return kind;
    }

    public String getTitle() {
        return title;
    }

    public void read(PacketBuffer buffer) {
        kind = buffer.readInt();
        title = buffer.readString();
        remark = buffer.readString();
    }
}
