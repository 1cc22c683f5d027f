/*
 * Rx action that appends each string it receives, plus a comma, to a shared StringBuffer, so
 * inputs "5" and "7" build "5,7,".
 */
package com.obnefen.zhcrm.module.crm.option;

final class BufferAppender implements rx.functions.Action1 {
    private final StringBuffer buffer;

    private BufferAppender(StringBuffer buffer) {
        this.buffer = buffer;
    }

    public static rx.functions.Action1 of(StringBuffer buffer) {

        return new BufferAppender(buffer);
    }

    @Override
    public void call(Object o) {
        buffer.append((String) o + ",");
    }

}
