/*
 * Packet body holding one int value, which readFrom reads as a single integer.
 */
package com.obnefen.zhcrm.module.sync.model;

import com.obnefen.zhcrm.module.socket.PacketBuffer;

public class UnreadCount implements Payload {

	private int value;

	public int getValue() {
		return value;
	}

	public void readFrom(PacketBuffer packet) {
		value = packet.readInt();
	}
}
