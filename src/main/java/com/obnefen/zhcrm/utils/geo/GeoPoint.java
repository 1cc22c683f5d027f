/*
 * Holds a point given in degrees and computes the compass bearing from one point to another. The
 * constructor precomputes every derived form, and bearingTo only reads those fields.
 */
package com.obnefen.zhcrm.utils.geo;

/**
 * 经纬度计算
 */

public class GeoPoint {

    static double equatorialRadius = 6378137.0D;
    static double polarRadius = 6356725.0D;
    double latitude;
    double longitude;
    double latRadians;
    double lonRadians;
    double latDegrees;
    double lonDegrees;
    double latMinutes;
    double lonMinutes;
    double latSeconds;
    double lonSeconds;
    double localRadius;
    double parallelRadius;

    public GeoPoint(double lon, double lat) {
        // The int cast truncates toward zero, e.g. 116.5 gives 116 degrees, 30 minutes and 0
        // seconds.
        lonDegrees = (int) lon;
        lonMinutes = (int) ((lon - lonDegrees) * 60D);
        lonSeconds = (lon - lonDegrees - lonMinutes / 60D) * 3600D;
        latDegrees = (int) lat;
        latMinutes = (int) ((lat - latDegrees) * 60D);
        latSeconds = (lat - latDegrees - latMinutes / 60D) * 3600D;
        longitude = lon;
        latitude = lat;
        lonRadians = (Math.PI * lon) / 180D;
        latRadians = (Math.PI * lat) / 180D;
        // Interpolates linearly by latitude between the polar radius at 90° and the equatorial
        // radius at 0°; at 45° it is the midpoint, 6367431.0.
        localRadius = polarRadius + ((equatorialRadius - polarRadius) * (90D - latitude)) / 90D;
        parallelRadius = localRadius * Math.cos(latRadians);
    }

    /**
     * 计算a点和b点的角度
     */

    public static double bearingTo(GeoPoint a, GeoPoint b) {
        double eastDistance = (b.lonRadians - a.lonRadians) * a.parallelRadius;
        double northDistance = (b.latRadians - a.latRadians) * a.localRadius;
        // The absolute ratio gives an angle of 0–90 off the north-south axis, and the branches
        // below turn it into 0–360 clockwise from north; 30 toward the south-east becomes 150.
        // Coinciding points give 0/0, so NaN is returned.
        double bearing = Math.atan(Math.abs(eastDistance / northDistance)) * 180D / Math.PI;
        double lonDelta = b.longitude - a.longitude;
        double latDelta = b.latitude - a.latitude;
        if (lonDelta > 0.0D && latDelta <= 0.0D)
            bearing = (90D - bearing) + 90D;
        else if (lonDelta <= 0.0D && latDelta < 0.0D)
            bearing += 180D;
        else if (lonDelta < 0.0D && latDelta >= 0.0D)
            bearing = (90D - bearing) + 270D;
        return bearing;
    }
}
