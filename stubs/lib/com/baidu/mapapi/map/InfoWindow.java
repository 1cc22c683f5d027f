/*
 * Stand-in for com.baidu.mapapi.map.InfoWindow of the Baidu map SDK: a picture shown above a point,
 * yOffset pixels off it; a tap on it calls its listener.
 */
package com.baidu.mapapi.map;

import android.graphics.RectF;

import com.baidu.mapapi.model.LatLng;

public class InfoWindow {
    final BitmapDescriptor bitmap;
    final LatLng position;
    final int yOffset;
    final OnInfoWindowClickListener listener;

    public InfoWindow(BitmapDescriptor bitmap, LatLng position, int yOffset, OnInfoWindowClickListener listener) {
        this.bitmap = bitmap;
        this.position = position;
        this.yOffset = yOffset;
        this.listener = listener;
    }

    RectF bounds(BaiduMap.Projection projection) {
        float[] p = projection.toScreen(position);
        float w = bitmap != null ? bitmap.bitmap.getWidth() : 0, h = bitmap != null ? bitmap.bitmap.getHeight() : 0;
        return new RectF(p[0] - w / 2, p[1] + yOffset - h, p[0] + w / 2, p[1] + yOffset);
    }

    public interface OnInfoWindowClickListener {
        void onInfoWindowClick();
    }
}
