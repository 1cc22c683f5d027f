/*
 * Stand-in for com.baidu.mapapi.map.Dot of the Baidu map SDK: a filled circle at a point.
 */
package com.baidu.mapapi.map;

import android.graphics.Canvas;
import android.graphics.Paint;

import com.baidu.mapapi.model.LatLng;

public final class Dot extends Overlay {
    LatLng center;
    int radius;
    int color;

    void draw(Canvas canvas, BaiduMap.Projection projection) {
        float[] p = projection.toScreen(center);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(color);
        canvas.drawCircle(p[0], p[1], radius, paint);
    }
}
