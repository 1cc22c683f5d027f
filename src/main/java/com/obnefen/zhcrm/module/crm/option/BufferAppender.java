package com.obnefen.zhcrm.module.crm.option;

/**
 * Appends each value and a comma to the given buffer.
 */
final class BufferAppender implements a.c.b {
    private final StringBuffer buffer;

    private BufferAppender(StringBuffer buffer) {
        this.buffer = buffer;
    }

    public static a.c.b of(StringBuffer buffer) {

        return new BufferAppender(buffer);
    }

    @Override
    public void a(Object o) {
        buffer.append((String) o + ",");
    }

}
