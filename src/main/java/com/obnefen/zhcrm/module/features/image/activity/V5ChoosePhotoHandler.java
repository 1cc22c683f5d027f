package com.obnefen.zhcrm.module.features.image.activity;

import android.os.Handler;
import android.os.Message;

/**
 * Runs after albums are loaded; message 1 shows the albums and then refreshes the application.
 */
class V5ChoosePhotoHandler extends Handler {
    final V5_ChoosePhotoActivity activity;

    V5ChoosePhotoHandler(V5_ChoosePhotoActivity activity) {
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
