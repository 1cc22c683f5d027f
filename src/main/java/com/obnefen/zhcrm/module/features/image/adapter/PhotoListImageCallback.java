/*
 * Acts as the shared callback for PhotoListAdapter images. It sets a bitmap only if the bitmap is
 * non-null and the first extra parameter equals the path in the ImageView's tag; otherwise it logs
 * the mismatch or the missing bitmap.
 */
package com.obnefen.zhcrm.module.features.image.adapter;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.obnefen.zhcrm.config.AppLog;
import com.obnefen.zhcrm.module.features.image.loader.ImageHelper;

class PhotoListImageCallback implements ImageHelper.ImageLoadCallback {

  final PhotoListAdapter adapter;

  PhotoListImageCallback(PhotoListAdapter adapter) {
    this.adapter = adapter;
  }

  @Override
  public void onImageLoaded(ImageView img, Bitmap bmp, Object... params) {
    if (img != null && bmp != null) {
      String fn = (String) params[0];
      if (fn != null && fn.equals((String) img.getTag())) {
        img.setImageBitmap(bmp);
      }
      else {
        AppLog.e(adapter.TAG, "callback, bmp not match");
      }
    }
    else {
      AppLog.e(adapter.TAG, "callback, bmp null");
    }
  }

}
