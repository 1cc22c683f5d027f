/*
 * Stand-in for com.baidu.mapapi.map.BitmapDescriptor of the Baidu map SDK: the picture of a marker,
 * info window or line texture.
 */
package com.baidu.mapapi.map;

import android.graphics.Bitmap;

public final class BitmapDescriptor {
    final Bitmap bitmap;

    BitmapDescriptor(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public void recycle() {
        bitmap.recycle();
    }
}
