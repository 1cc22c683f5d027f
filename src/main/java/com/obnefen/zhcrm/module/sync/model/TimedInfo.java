/*
 * Payload with a time span, a code and text, read in a fixed order: start and end as longs, then
 * the int code, then the content string.
 */
package com.obnefen.zhcrm.module.sync.model;

import com.obnefen.zhcrm.module.socket.PacketBuffer;

/**
 * 带起止时间的 消息体
 */
public class TimedInfo implements Payload{

    private long startTime;
    private long endTime;
    private String content;
    private int code;

    public int getCode() {
        return code;
    }

    public void read(PacketBuffer buffer) {
        startTime = buffer.readLong();
        endTime = buffer.readLong();
        code = buffer.readInt();
        content = buffer.readString();
    }

    public long getStartTime() {
        return startTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public String getContent() {
        return content;
    }
}
