package com.obnefen.zhcrm.module.sync.model;

import com.obnefen.zhcrm.module.socket.PacketBuffer;

/**
 * 数据分页 实体类
 */

public class PageInfo {

    private int command;
    private int version;

    public int getCommand() {
        return command;
    }

    /**
     * Reads the command code then the version as two ints.
     */
    public void read(PacketBuffer buffer) {
        command = buffer.readInt();
        version = buffer.readInt();
    }

    public int getVersion() {
        return version;
    }


}
