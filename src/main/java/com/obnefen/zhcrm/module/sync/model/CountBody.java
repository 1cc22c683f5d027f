/*
 * Payload holding one count, read as a single int from the packet buffer.
 */
package com.obnefen.zhcrm.module.sync.model;

import com.obnefen.zhcrm.module.socket.PacketBuffer;

/**
 * 数量消息体
 */
public class CountBody implements Payload {

    private int count;

    public void read(PacketBuffer buffer) {

        count = buffer.readInt();
    }

}
