/*
 * Stand-in for the Baidu tracking SDK (com.baidu.trace): one position of the entity.
 */
package com.baidu.trace;

public class TraceLocation {
    private final double latitude;
    private final double longitude;
    private final long time;

    public TraceLocation(double latitude, double longitude, long time) {
        this.latitude = latitude;
        this.longitude = longitude;
        this.time = time;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public long getTime() {
        return time;
    }
}
