/*
 * Decodes each entry of activity.paths with BitmapUtils.loadScaledBitmap and appends the bitmaps
 * in path order, then sends message 1 to the activity's handler. Any exception stops the loop and
 * sends message 0 instead.
 */
package com.obnefen.zhcrm.module.features.image.activity;

import android.graphics.Bitmap;

import com.obnefen.zhcrm.utils.file.BitmapUtils;

class PhotoLoadRunnable implements Runnable {
    final PhotoActivity activity;

    PhotoLoadRunnable(PhotoActivity activity) {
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
