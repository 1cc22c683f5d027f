/*
 * Packet body holding a count and a group name. readFrom fills them in that order: an int, then a
 * string.
 */
package com.obnefen.zhcrm.module.sync.model;

import com.obnefen.zhcrm.module.socket.PacketBuffer;

public class GroupNameUpdate implements Payload {
    private int count;
    private String groupName;

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void readFrom(PacketBuffer packet) {
        count = packet.readInt();
        groupName = packet.readString();
    }
}
