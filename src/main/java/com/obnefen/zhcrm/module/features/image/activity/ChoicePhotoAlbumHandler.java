package com.obnefen.zhcrm.module.features.image.activity;

import android.os.Handler;
import android.os.Message;

/**
 * Runs on the handler's thread after albums are loaded; message 1 shows the albums and then
 * refreshes the application.
 */
class ChoicePhotoAlbumHandler extends Handler {
    final ChoicePhotoAlbumActivity activity;

    ChoicePhotoAlbumHandler(ChoicePhotoAlbumActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {

        switch (msg.what) {
            case 1:

                activity.showAlbums();
                activity.getJYApplication().refresh();//刷新

                break;
        }
    }

}
