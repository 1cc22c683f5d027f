package com.obnefen.zhcrm.module.sync.model;

import com.obnefen.zhcrm.module.socket.PacketBuffer;

/**
 * 数据分页 实体类
 */

public class PageInfo {

    private int start;
    private int end;

    public int getStart() {
        return start;
    }

    /**
     * Reads start then end as two ints; no check is made that start does not exceed end.
     */
    public void read(PacketBuffer buffer) {
        start = buffer.readInt();
        end = buffer.readInt();
    }

    public int getEnd() {
        return end;
    }


}
