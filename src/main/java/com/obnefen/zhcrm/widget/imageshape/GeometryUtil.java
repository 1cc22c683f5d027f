package com.obnefen.zhcrm.widget.imageshape;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class GeometryUtil {


    public static class Point {
        public double x;
        public double y;

        public Point(double x, double y) {
            this.x = x;
            this.y = y;
        }
    }

    /*
     * Finds the intersection of a line and a circle. The function will return
     * a List of Points with zero, one or two elements, depending on how many
     * intersections occured. In the particular case that the line is tangent
     * to the circle a single point of tangency is returned.
     *
     * @param pointA a point on the line
     *
     * @param pointB another point on the line
     *
     * @param center is the center of the circle
     *
     * @param radius radius of the circle
     *
     * @return a List of Points with zero, one or two elements
     */
    public static List<Point> getCircleLineIntersectionPoint(Point pointA,
                                                             Point pointB, Point center, double radius) {

        double baX = pointB.x - pointA.x;
        double baY = pointB.y - pointA.y;
        double caX = center.x - pointA.x;
        double caY = center.y - pointA.y;

        double a = baX * baX + baY * baY;
        double bBy2 = baX * caX + baY * caY;
        double c = caX * caX + caY * caY - radius * radius;

        // pointA and pointB must differ. If they are equal, a is 0 and the quotients become NaN,
        // which passes the disc check and yields NaN points.
        double pBy2 = bBy2 / a;
        double q = c / a;

        double disc = pBy2 * pBy2 - q;
        if (disc < 0) {
            return Collections.emptyList();
        }
        // if disc == 0 ... dealt with later
        double tmpSqrt = Math.sqrt(disc);
        double abScalingFactor1 = -pBy2 + tmpSqrt;
        double abScalingFactor2 = -pBy2 - tmpSqrt;

        // Points are pointA + (pointB − pointA)·t for t = pBy2 ∓ sqrt(disc), so they may lie
        // beyond the segment. For example, A (0,0), B (1,0), centre (0,0) and radius 1 give disc 1
        // and the points (−1,0) and (1,0).
        Point p1_ = new Point(pointA.x - baX * abScalingFactor1, pointA.y - baY
                * abScalingFactor1);
        // This is an exact comparison, so a nearly tangent line returns two almost equal points
        // instead of one.
        if (disc == 0) { // abScalingFactor1 == abScalingFactor2
            return Collections.singletonList(p1_);
        }
        Point p2_ = new Point(pointA.x - baX * abScalingFactor2, pointA.y - baY
                * abScalingFactor2);
        return Arrays.asList(p1_, p2_);
    }
}
