/*
 * Acts as the image callback shared by all FolderAdapter rows. It shows a loaded bitmap only when
 * the first extra parameter equals the ImageView's tag, which is the path that row now expects,
 * and otherwise logs the reason.
 */
package com.obnefen.zhcrm.module.features.image.adapter;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.obnefen.zhcrm.config.AppLog;
import com.obnefen.zhcrm.module.features.image.loader.ImageHelper;

class FolderImageCallback implements ImageHelper.ImageLoadCallback {

  final FolderAdapter adapter;

  FolderImageCallback(FolderAdapter adapter) {
    this.adapter = adapter;
  }

  @Override
  public void onImageLoaded(ImageView img, Bitmap bmp, Object... params) {
    if (img != null && bmp != null) {
      // The first extra parameter must be a String, or this cast throws.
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
