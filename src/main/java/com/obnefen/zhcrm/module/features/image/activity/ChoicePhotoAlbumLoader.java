/*
 * Clears the shared bitmap cache, reloads albums into the activity's static albums field, then
 * sends message 1 so the activity's handler shows them.
 */
package com.obnefen.zhcrm.module.features.image.activity;

import com.obnefen.zhcrm.utils.file.BitmapUtils;

class ChoicePhotoAlbumLoader implements Runnable {
    final ChoicePhotoAlbumActivity activity;

    ChoicePhotoAlbumLoader(ChoicePhotoAlbumActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {

        BitmapUtils.cache.clear();
        ChoicePhotoAlbumActivity.albums = activity.imageHelper.loadAlbums(true);

        activity.handler.sendEmptyMessage(1);
    }
}
