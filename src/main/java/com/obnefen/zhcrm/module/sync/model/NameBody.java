/*
 * Payload carrying a single name string read from the packet buffer and exposed through getName.
 */
package com.obnefen.zhcrm.module.sync.model;

import com.obnefen.zhcrm.module.socket.PacketBuffer;

/**
 * 只含名称的消息体
 */
public class NameBody implements Payload {

    private String name;

    public String getName() {
        return name;
    }

    public void read(PacketBuffer buffer) {
        name = buffer.readString();
    }


}
