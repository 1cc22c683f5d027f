/*
 * Turns message codes from FolderListCallback into list-view updates on the handler's thread. Code
 * 101 marks the last page and turns off bottom refresh, code 102 ends loading after an error, and
 * any other code shows the reloaded folders.
 */
package com.obnefen.zhcrm.module.more.skyDrives;

import android.os.Handler;
import android.os.Message;

class FolderListHandler extends Handler {
    final ChooseFolderActivity activity;

    FolderListHandler(ChooseFolderActivity activity) {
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
            default:
                // Code 1 from a successful load lands here.
                activity.folderAdapter.refreshList(activity.folders);
                activity.lv_record.setUpdateTime();
                activity.lv_record.setLoading(2);
                break;
        }
    }
}
