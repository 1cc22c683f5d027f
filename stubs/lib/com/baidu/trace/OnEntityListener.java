/*
 * Stand-in for the Baidu tracking SDK (com.baidu.trace): answers about the entity (added, its
 * current position, or a failed request).
 */
package com.baidu.trace;

public abstract class OnEntityListener {
    public abstract void onRequestFailedCallback(String message);

    public void onAddEntityCallback(String message) {
    }

    public void onReceiveLocation(TraceLocation location) {
    }
}
