/*
 * Reads and writes packet fields on a java.nio ByteBuffer in big-endian order. Strings and byte
 * arrays carry a 4-byte int length before their bytes, so reads must follow the same field order
 * as the writes. Writes grow the backing array by doubling when it is too small, and toReadBuffer
 * flips the buffer so that data written so far can be read from the start.
 */
package com.obnefen.zhcrm.module.socket;

import java.nio.Buffer;
import java.nio.ByteBuffer;

/**
*@Description:封包解包类
*/

public class PacketBuffer {
    private ByteBuffer buffer = null;
    private int length = 0;

    public PacketBuffer(int length) {
        buffer = ByteBuffer.allocate(length);
    }

    public PacketBuffer(ByteBuffer buffer) {
        this.buffer = buffer.duplicate();
        // length starts at the source capacity; the duplicate shares content but keeps its own
        // position and limit.
        this.length = buffer.capacity();
    }

    private void ensureCapacity(int length) {
        // Example: capacity 16, position 14, writeLong asks for 8, so length becomes 22 and cur
        // goes to 32, which fits. The 16 old bytes are copied into the new buffer and the position
        // is set back to 14.
        int cur = 0;
        int position = buffer.position();
        int capacity = buffer.capacity();
        // After any write, length holds the end offset of that write, which is what getLength
        // reports.
        this.length = position + length;
        if (this.length > capacity) {
            cur = capacity * 2;
            while (this.length > cur) {
                cur = cur * 2;
            }

            byte[] bytes = buffer.array();
            buffer = ByteBuffer.allocate(cur);
            buffer.put(bytes);

            // 恢复之前的位置标记
            ((Buffer) buffer).position(position);
        }
    }

    public int getLength() {
        return length;
    }

    public void writeInt(int value) {
        ensureCapacity(4);
        buffer.putInt(value);
    }

    public void writeLong(long value) {
        ensureCapacity(8);
        buffer.putLong(value);
    }

    public void writeString(String value) {
        // getBytes and new String in readString both use the platform default charset, so writer
        // and reader must share it.
        byte[] bytes = value.getBytes();
        int len = bytes.length;
        ensureCapacity(4 + len);
        buffer.putInt(len);
        buffer.put(bytes);
    }

    public void writeBytes(byte[] value) {
        int len = value.length;
        ensureCapacity(4 + len);
        buffer.putInt(len);
        buffer.put(value);
    }

    public byte readByte() {
        return buffer.get();
    }

    public byte[] readBytes() {
        int len = buffer.getInt();
        byte[] bytes = new byte[len];
        buffer.get(bytes);
        return bytes;
    }

    public int readInt() {
        return buffer.getInt();
    }

    public long readLong() {
        return buffer.getLong();
    }

    public String readString() {
        int len = readInt();
        byte[] bytes = new byte[len];
        buffer.get(bytes);
        return new String(bytes);
    }

    public ByteBuffer toReadBuffer() {
        ((Buffer) buffer).flip();
        return buffer;
    }
}
