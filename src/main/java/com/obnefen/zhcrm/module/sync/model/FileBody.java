/*
 * Payload holding a byte array read from the buffer, with its length cached from the array's size.
 */
package com.obnefen.zhcrm.module.sync.model;

import com.obnefen.zhcrm.module.socket.PacketBuffer;

/**
 * 消息对象
 */
public class FileBody implements Payload {

    private byte[] data;
    private int length;

    public void read(PacketBuffer buffer) {
        data = buffer.readBytes();
        length = data.length;
    }


}
