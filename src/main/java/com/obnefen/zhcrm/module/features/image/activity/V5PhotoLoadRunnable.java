/*
 * Decodes every path in activity.paths with BitmapUtils.loadScaledBitmap, appending the results in
 * path order, then sends message 1. The first exception aborts the loop and sends message 0
 * instead.
 */
package com.obnefen.zhcrm.module.features.image.activity;

import android.graphics.Bitmap;

import com.obnefen.zhcrm.utils.file.BitmapUtils;

class V5PhotoLoadRunnable implements Runnable {
    final V5_PhotoActivity activity;

    V5PhotoLoadRunnable(V5_PhotoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        try {
            for (String path : activity.paths) {
                Bitmap bitmap = BitmapUtils.loadScaledBitmap(path);
                activity.bitmaps.add(bitmap);
            }
            activity.handler.sendEmptyMessage(1);
        } catch (Exception e) {
            e.printStackTrace();
            activity.handler.sendEmptyMessage(0);
        }
    }
}
