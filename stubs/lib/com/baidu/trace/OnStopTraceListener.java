/*
 * Stand-in for the Baidu tracking SDK (com.baidu.trace): the answer to stopping a trace.
 */
package com.baidu.trace;

public interface OnStopTraceListener {
    void onStopTraceSuccess();

    void onStopTraceFailed(int code, String message);
}
