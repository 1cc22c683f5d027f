/*
 * Empties the shared bitmap cache, loads albums into the static V5_ChoosePhotoActivity.albums
 * field, then sends message 1 so the handler displays them.
 */
package com.obnefen.zhcrm.module.features.image.activity;

import com.obnefen.zhcrm.utils.file.BitmapUtils;

class V5ChoosePhotoLoader implements Runnable {
    final V5_ChoosePhotoActivity activity;

    V5ChoosePhotoLoader(V5_ChoosePhotoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {

        BitmapUtils.cache.clear();
        V5_ChoosePhotoActivity.albums = activity.imageHelper.loadAlbums(true);

        activity.handler.sendEmptyMessage(1);
    }
}
