/*
 * Acts as the image callback shared by PhotoGridAdapter cells. It sets the bitmap only when the
 * first extra parameter matches the path held in the ImageView's tag, so a reused cell keeps its
 * newer image, and it logs a null or stale result.
 */
package com.obnefen.zhcrm.module.features.image.adapter;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.obnefen.zhcrm.config.AppLog;
import com.obnefen.zhcrm.module.features.image.loader.ImageHelper;

class PhotoGridImageCallback implements ImageHelper.ImageLoadCallback {

    final PhotoGridAdapter adapter;

    PhotoGridImageCallback(PhotoGridAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onImageLoaded(ImageView img, Bitmap bmp, Object... params) {
        if (img != null && bmp != null) {
            String fn = (String) params[0];
            if (fn != null && fn.equals((String) img.getTag())) {
                img.setImageBitmap(bmp);
            } else {
                AppLog.e(adapter.tag, "callback, bmp not match");
            }
        } else {
            AppLog.e(adapter.tag, "callback, bmp null");
        }
    }

}
