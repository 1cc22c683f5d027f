/*
 * Stand-in for com.baidu.mapapi.map.Marker of the Baidu map SDK: a picture at a point.
 */
package com.baidu.mapapi.map;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import com.baidu.mapapi.model.LatLng;

public final class Marker extends Overlay {
    LatLng position;
    BitmapDescriptor icon;
    float rotate;
    float anchorX = 0.5f, anchorY = 1f;
    boolean draggable;

    public LatLng getPosition() {
        return position;
    }

    public void setPosition(LatLng position) {
        this.position = position;
        if (map != null) {
            map.changed();
        }
    }

    public void setIcon(BitmapDescriptor icon) {
        this.icon = icon;
        if (map != null) {
            map.changed();
        }
    }

    /** Where the picture is drawn, in map pixels. */
    RectF bounds(BaiduMap.Projection projection) {
        float[] p = projection.toScreen(position);
        float w = icon != null ? icon.bitmap.getWidth() : 24, h = icon != null ? icon.bitmap.getHeight() : 24;
        return new RectF(p[0] - w * anchorX, p[1] - h * anchorY, p[0] + w * (1 - anchorX), p[1] + h * (1 - anchorY));
    }

    void draw(Canvas canvas, BaiduMap.Projection projection) {
        if (position == null) {
            return;
        }
        RectF r = bounds(projection);
        canvas.save();
        canvas.rotate(rotate, r.centerX(), r.centerY());
        if (icon != null) {
            canvas.drawBitmap(icon.bitmap, r.left, r.top, null);
        } else {
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setColor(0xFFE53935);
            canvas.drawCircle(r.centerX(), r.centerY(), r.width() / 2, paint);
        }
        canvas.restore();
    }
}
