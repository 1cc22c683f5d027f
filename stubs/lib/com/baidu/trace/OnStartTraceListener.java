/*
 * Stand-in for the Baidu tracking SDK (com.baidu.trace): the answer to starting a trace
 * (0 = started, 10006 = running already, else failed).
 */
package com.baidu.trace;

public interface OnStartTraceListener {
    void onTraceCallback(int code, String message);

    void onTracePushCallback(byte type, String message);
}
