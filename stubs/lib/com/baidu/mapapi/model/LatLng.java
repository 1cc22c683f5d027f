/*
 * Stand-in for com.baidu.mapapi.model.LatLng of the Baidu map SDK (not available from a public
 * repository): a point given by latitude and longitude in degrees (it travels in intent extras).
 */
package com.baidu.mapapi.model;

public class LatLng implements java.io.Serializable {
    public final double latitude;
    public final double longitude;

    public LatLng(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }
}
