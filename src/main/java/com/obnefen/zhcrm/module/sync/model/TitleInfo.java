/*
 * Payload pairing a label with a count, read as a string followed by an int; read is the only way
 * to set them.
 */
package com.obnefen.zhcrm.module.sync.model;

import com.obnefen.zhcrm.module.socket.PacketBuffer;

/**
 * 标题与数量 实体类
 */
public class TitleInfo implements Payload {

    private String label;
    private int count;

    public String getLabel() {
        return label;
    }

    public void read(PacketBuffer buffer) {
        label = buffer.readString();
        count = buffer.readInt();
    }

    public int getCount() {
        return count;
    }


}
