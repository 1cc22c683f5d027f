package com.obnefen.zhcrm.widget.imageshape;

/**
 * 多边形参数: centre, diameter of the circle the vertices lie on, number of vertices and rotation
 * in degrees.
 */
public class PolygonShapeSpec {
    private float centerX;
    private float centerY;
    private float diameter;
    private int numVertex;
    private float rotation;

    /**
     * Values are stored as given, without checks. PolygonImageView passes vertex counts of 3 or
     * more only.
     */
    public PolygonShapeSpec(float centerX, float centerY, float diameter, int numVertex, float rotation) {
        this.centerX = centerX;
        this.centerY = centerY;
        this.diameter = diameter;
        this.numVertex = numVertex;
        this.rotation = rotation;
    }

    public float getCenterX() {
        return centerX;
    }

    public float getCenterY() {
        return centerY;
    }

    public float getDiameter() {
        return diameter;
    }

    public int getNumVertex() {
        return numVertex;
    }

    public float getRotation() {
        return rotation;
    }
}
