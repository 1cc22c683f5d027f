/*
 * Builds a closed polygon Path from a PolygonShapeSpec. Vertices sit evenly on a circle of half
 * the diameter around the center and are rotated by the spec's angle in degrees. Each edge between
 * neighbouring vertices goes to the subclass's addEffect, and one Path is reset and reused on
 * every call.
 */
package com.obnefen.zhcrm.widget.imageshape;

import android.graphics.Path;

/**
 * 公共类 用来画多边形的主要方法
 */
public abstract class BasePolygonShape implements PolygonShape {
    /**
     * The same instance is returned by getPath and getPolygonPath, so a held reference changes on
     * the next build.
     */
    private Path mPath = new Path();
    private PolygonShapeSpec polygonShapeSpec;

    public Path getPath() {
        return mPath;
    }

    /**
     * @param polygonShapeSpec 多边形的边数 中心x y diameter rotation 五个参数
     */
    @Override
    public Path getPolygonPath(PolygonShapeSpec polygonShapeSpec) {
        double angleRadian = Math.toRadians(polygonShapeSpec.getRotation());
        float previousX = 0, previousY = 0;

        // Stored before the loop so addEffect can read the spec through getPolygonShapeSpec.
        this.polygonShapeSpec = polygonShapeSpec;
        mPath.reset();

        int i = 0;
        while (true) {
            float currentX = polygonShapeSpec.getCenterX() + (polygonShapeSpec.getDiameter() / 2) * (float) Math.cos(i * 2 * Math.PI / polygonShapeSpec.getNumVertex());
            float currentY = polygonShapeSpec.getCenterY() + (polygonShapeSpec.getDiameter() / 2) * (float) Math.sin(i * 2 * Math.PI / polygonShapeSpec.getNumVertex());

            // previousXR and previousYR hold the current vertex after rotation about the center.
            float previousXR = (float) (              (currentX - polygonShapeSpec.getCenterX()) * Math.cos(angleRadian)
                    - (currentY - polygonShapeSpec.getCenterY()) * Math.sin(angleRadian) + polygonShapeSpec.getCenterX());
            float previousYR = (float) ((currentX - polygonShapeSpec.getCenterX()) * Math.sin(angleRadian)
                    + (currentY - polygonShapeSpec.getCenterY()) * Math.cos(angleRadian) + polygonShapeSpec
                    .getCenterY());

            if (i == 0) {
                mPath.moveTo(previousXR, previousYR);
            } else {
                addEffect(previousX, previousY, previousXR, previousYR);
            }
            i++;

            // i runs from 0 to numVertex, so the last vertex repeats vertex 0 and addEffect gets
            // numVertex edges. Example: 4 vertices, center (50,50), diameter 100 and rotation 0
            // give (100,50), (50,100), (0,50), (50,0), then (100,50) again.
            if (i > polygonShapeSpec.getNumVertex()) {
                break;
            }

            previousX = previousXR;
            previousY = previousYR;
        }
        mPath.close();
        return mPath;
    }

    public PolygonShapeSpec getPolygonShapeSpec() {
        return polygonShapeSpec;
    }

    /**
     * 根据两相邻顶点 加工路径
     */
    protected abstract void addEffect(float startX, float startY, float stopX, float stopY);
}
