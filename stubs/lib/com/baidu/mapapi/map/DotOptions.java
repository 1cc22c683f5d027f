/*
 * Stand-in for com.baidu.mapapi.map.DotOptions of the Baidu map SDK.
 */
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public final class DotOptions extends OverlayOptions {
    private LatLng center;
    private int radius = 5;
    private int color = 0xFF000000;

    public DotOptions center(LatLng center) {
        this.center = center;
        return this;
    }

    public DotOptions radius(int radius) {
        this.radius = radius;
        return this;
    }

    public DotOptions color(int color) {
        this.color = color;
        return this;
    }

    Overlay build() {
        if (center == null) {
            throw new IllegalArgumentException("dot center can not be null");
        }
        Dot dot = new Dot();
        dot.center = center;
        dot.radius = radius;
        dot.color = color;
        return dot;
    }
}
