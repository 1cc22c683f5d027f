/*
 * When a full image finishes loading, keeps a scaled copy at most 200 pixels wide under the cache
 * key plus "_S". The copy goes to disk as JPEG if it is not already there, and into memory. The
 * cancel, failure and start callbacks do nothing.
 */
package com.obnefen.zhcrm.utils.image;

import android.graphics.Bitmap;
import android.view.View;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

final class ThumbnailCacheListener
        implements ImageLoadingListener {
    final String cacheKey;

    ThumbnailCacheListener(String uriKey) {
        cacheKey = uriKey;
    }

    @Override
    public void onLoadingCancelled(String imageUri, View view) {
    }

    @Override
    public void onLoadingComplete(String imageUri, View view, Bitmap picture) {
        if (picture != null) {
            int width = 200; //抽取缩略图的默认值
            int viewW = view != null ? view.getWidth() : 0;
            int viewH = view != null ? view.getHeight() : 0;
            int height;
            // With no view, or a view not yet measured (size 1 or less), width is 200 and height
            // keeps the picture's ratio, so 800×600 becomes 200×150.
            if (view == null || viewW <= 1 || viewH <= 1) {
                height = picture.getHeight() * width / picture.getWidth();
            } else {
                // Otherwise width is capped at 200 and height follows the view's ratio: a 400×300
                // view gives 200×150, and a 150×100 view keeps 150×100.
                width = viewW > width ? width : viewW;
                if (width != viewW) {
                    height = width * viewH / viewW;
                } else {
                    height = viewH;
                }
            }
            Bitmap thumbnailBitmap = Bitmap.createScaledBitmap(picture, width, height, false);
            //保存尺寸图到磁盘缓存
            String cacheKeyS = cacheKey + "_S";
            boolean existsOnDisk = ImageCacheHelper.existsOnDisk(cacheKeyS);
            if (!existsOnDisk) {
                ImageCacheHelper.saveDiskCache(cacheKeyS, thumbnailBitmap);
            }
            //保存尺寸图到内存缓存
            ImageCacheHelper.putMemoryCache(cacheKeyS, thumbnailBitmap);
        }
    }

    @Override
    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
    }

    @Override
    public void onLoadingStarted(String imageUri, View view) {
    }
}
