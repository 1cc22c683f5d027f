/*
 * Count-prefixed list of name-and-timestamp records decoded from a packet.
 */
package com.obnefen.zhcrm.module.sync.model;

import com.obnefen.zhcrm.module.socket.PacketBuffer;

import java.util.ArrayList;

public class MsgRecordList implements Payload{

	private int count;
	private ArrayList<MsgRecord> records;



	public int getCount() {
		return count;
	}

	/**
	 * Expects an int count, then that many string-long pairs. Each call starts a new list, and a
	 * count of zero or below leaves it empty.
	 */
	public void readFrom(PacketBuffer packet) {
		records = new ArrayList<MsgRecord>();
		String name;
		long timestamp;
		count =packet.readInt();
		for (int i = 0; i < count; ++i) {
			name =packet.readString();
			timestamp =packet.readLong();
			records.add(new MsgRecord(name, timestamp));
		}
	}

	public ArrayList<MsgRecord> getRecords() {
		return records;
	}
	
}
