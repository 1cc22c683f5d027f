/*
 * Stand-in for com.baidu.mapapi.map.Overlay of the Baidu map SDK: something drawn on the map
 * (marker, line, dot), kept by the map until removed or cleared.
 */
package com.baidu.mapapi.map;

import android.graphics.Canvas;

public abstract class Overlay {
    BaiduMap map;
    int zIndex;

    public void remove() {
        if (map != null) {
            map.removeOverlay(this);
            map = null;
        }
    }

    abstract void draw(Canvas canvas, BaiduMap.Projection projection);
}
