/*
 * Applies list-state changes for FileRecordActivity on the handler's looper. Message 101, which
 * loadData sends once every page has been fetched, marks the last load and turns off bottom
 * refresh. Message 102 stamps the update time and stops the loading indicator, and any other code
 * is ignored.
 */
package com.obnefen.zhcrm.module.features.attachment.activity;

import android.os.Handler;
import android.os.Message;

class RefreshHandler extends Handler {

    final FileRecordActivity activity;

    RefreshHandler(FileRecordActivity activity){
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        switch (msg.what) {
            case 101:
                activity.lv_record.setLastLoading(true);
                activity.lv_record.setLoading(2);
                activity.lv_record.setBottomRefresh(false);
                break;
            case 102:
                activity.lv_record.setUpdateTime();
                activity.lv_record.setLoading(2);
                break;
        }
    }

}
