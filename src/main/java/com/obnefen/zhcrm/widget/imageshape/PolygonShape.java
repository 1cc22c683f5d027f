package com.obnefen.zhcrm.widget.imageshape;

import android.graphics.Path;

/**
 * 多边形形状: the outline path of a polygon described by a PolygonShapeSpec.
 */
public interface PolygonShape {
    /**
     * Builds the outline from the spec's centre, diameter, vertex count and rotation.
     */
    Path getPolygonPath(PolygonShapeSpec polygonShapeSpec);
}
