/*
 * Stand-in for com.baidu.mapapi.map.Polyline of the Baidu map SDK: a line through points.
 */
package com.baidu.mapapi.map;

import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;

import com.baidu.mapapi.model.LatLng;

import java.util.List;

public final class Polyline extends Overlay {
    List<LatLng> points;
    int color;
    int width;
    boolean dotted;
    BitmapDescriptor texture;

    void draw(Canvas canvas, BaiduMap.Projection projection) {
        Path path = new Path();
        for (int i = 0; i < points.size(); i++) {
            float[] p = projection.toScreen(points.get(i));
            if (i == 0) {
                path.moveTo(p[0], p[1]);
            } else {
                path.lineTo(p[0], p[1]);
            }
        }
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(width);
        // a texture is drawn as its middle colour
        paint.setColor(texture != null ? texture.bitmap.getPixel(texture.bitmap.getWidth() / 2, texture.bitmap.getHeight() / 2) | 0xFF000000 : color);
        if (dotted) {
            paint.setPathEffect(new DashPathEffect(new float[]{width * 2f, width}, 0));
        }
        canvas.drawPath(path, paint);
    }
}
