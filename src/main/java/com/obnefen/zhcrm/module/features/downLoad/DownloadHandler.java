/*
 * Handles the download screen's two messages. Message 9, posted by the progress timer, reads the
 * application's progress for the record and updates the view. Message 10, posted on any failure,
 * shows an error, brings the button back and stops the timer.
 */
package com.obnefen.zhcrm.module.features.downLoad;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.obnefen.zhcrm.R;
import com.obnefen.zhcrm.app.JYApplication;
import com.obnefen.zhcrm.utils.CommonUtils;

class DownloadHandler extends Handler {
    final DownloadAttachmentActivity activity;

    DownloadHandler(DownloadAttachmentActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what == 9) {

            int precess = JYApplication.getInstance().getDownloadProgress(activity.downloadBean.getRecordId());
            // A progress of -1 gets the same handling as message 10.
            if (precess == -1) {
                CommonUtils.showInfoMsg(activity.downloadBean.getFileName() + "下载失败！");
                activity.showDownloadingState(false);
                activity.setProgress(0);
                activity.stopProgressTimer();
            } else {
                activity.updateProgress(precess);
                // The download counts as complete only when the polled value equals downloadBean's
                // file size. The button then switches to opening the file, downloaded is set, the
                // file is opened by its stored name and polling stops.
                if (precess == activity.downloadBean.getFileSize()) {
                    //下载完成
                    activity.bt_dl.setText(R.string.String_file_open_by_system);
                    activity.showDownloadingState(false);
                    activity.downloaded = true;
                    String fileName = TextUtils.isEmpty(activity.downloadBean.getThumbUrl()) ? activity.downloadBean.getFileName() : activity.downloadBean.getThumbUrl() + "." + activity.downloadBean.getPreviewUrl();
                    activity.openFileByName(activity.downloadBean.getFileType(), fileName);
                    activity.stopProgressTimer();
                }
            }
        } else if (msg.what == 10) {

            CommonUtils.showInfoMsg(activity.downloadBean.getFileName() + "下载失败！");
            activity.showDownloadingState(false);
            activity.setProgress(0);
            activity.stopProgressTimer();
        }
    }
}
