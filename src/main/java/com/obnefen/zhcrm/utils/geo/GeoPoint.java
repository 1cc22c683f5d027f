package com.obnefen.zhcrm.utils.geo;

/**
 * 经纬度计算
 */

public class GeoPoint {

    /**
     * Radii in metres; the local radius below is a linear blend of these two, not a true ellipsoid
     * radius.
     */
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

    /**
     * Argument order is longitude first, then latitude.
     */
    public GeoPoint(double lon, double lat) {
        lonDegrees = (int) lon;
        lonMinutes = (int) ((lon - lonDegrees) * 60D);
        lonSeconds = (lon - lonDegrees - lonMinutes / 60D) * 3600D;
        latDegrees = (int) lat;
        latMinutes = (int) ((lat - latDegrees) * 60D);
        latSeconds = (lat - latDegrees - latMinutes / 60D) * 3600D;
        longitude = lon;
        latitude = lat;
        lonRadians = (3.1415926535897931D * lon) / 180D;
        latRadians = (3.1415926535897931D * lat) / 180D;
        // Linear by latitude: 0 degrees gives 6378137, 90 gives 6356725, 45 gives 6367431.
        localRadius = polarRadius + ((equatorialRadius - polarRadius) * (90D - latitude)) / 90D;
        parallelRadius = localRadius * Math.cos(latRadians);
    }

    /**
     * 计算a点和b点的角度
     */

    public static double bearingTo(GeoPoint a, GeoPoint b) {
        double d = (b.lonRadians - a.lonRadians) * a.parallelRadius;
        double d1 = (b.latRadians - a.latRadians) * a.localRadius;
        // Angle off the north-south axis in degrees, 0 to 90; when both deltas are 0 this is NaN.
        double d2 = Math.atan(Math.abs(d / d1)) * 180D / 3.1415926535897931D;
        double d3 = b.longitude - a.longitude;
        double d4 = b.latitude - a.latitude;
        // Folds the 0 to 90 angle into a 0 to 360 bearing by quadrant; due east stays 90 and due
        // south becomes 180.
        if (d3 > 0.0D && d4 <= 0.0D)
            d2 = (90D - d2) + 90D;
        else if (d3 <= 0.0D && d4 < 0.0D)
            d2 += 180D;
        else if (d3 < 0.0D && d4 >= 0.0D)
            d2 = (90D - d2) + 270D;
        return d2;
    }
}
