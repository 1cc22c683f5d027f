/*
 * Serializable pair of a name and a timestamp, one for each entry decoded by the record list.
 * Fields are set only through the two-argument constructor.
 */
package com.obnefen.zhcrm.module.sync.model;

import java.io.Serializable;

public class MsgRecord implements Serializable {
    private String name;
    private long timestamp;

    public MsgRecord() {
    }

    public MsgRecord(String name, long timestamp) {
        this.name = name;
        this.timestamp = timestamp;
    }

    public String getName() {
        return name;
    }

    public long getTimestamp() {
        return timestamp;
    }
}
