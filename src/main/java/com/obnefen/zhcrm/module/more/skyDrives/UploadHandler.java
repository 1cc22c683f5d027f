/*
 * When the activity's refresh code arrives, reloads the upload tasks from the database into the
 * list. It cancels and drops the refresh timer once the application reports that no upload is
 * running. Other codes are ignored.
 */
package com.obnefen.zhcrm.module.more.skyDrives;

import android.os.Handler;
import android.os.Message;

import com.obnefen.zhcrm.app.JYApplication;
import com.obnefen.zhcrm.data.DBManager;

class UploadHandler extends Handler {
    final AddUpLoadActivity activity;

    UploadHandler(AddUpLoadActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        if (activity.refreshMessageWhat == msg.what) {
            activity.uploadRecords.clear();
            activity.uploadRecords = DBManager.getInstance().getUploadTasks();
            activity.uploadAdapter.refreshList(activity.uploadRecords);
            if (JYApplication.getInstance().isUploadIdle() && activity.refreshTimer != null) {
                activity.refreshTimer.cancel();
                // Cleared, so the null check above skips this step on later messages.
                activity.refreshTimer = null;
            }
        }
    }
}
