/*
 * Stand-in for the Baidu tracking SDK (com.baidu.trace), a vendor service that records a device's
 * positions on the vendor's servers and cannot be had here. A trace names the service and the
 * entity (the user) whose positions are gathered.
 */
package com.baidu.trace;

import android.content.Context;

public class Trace {
    final long serviceId;
    final String entityName;
    final int traceType;

    public Trace(Context context, long serviceId, String entityName, int traceType) {
        this.serviceId = serviceId;
        this.entityName = entityName;
        this.traceType = traceType;
    }
}
