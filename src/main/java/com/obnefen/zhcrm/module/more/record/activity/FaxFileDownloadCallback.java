/*
 * Handles the bytes of a fax file downloaded for FaxRecordDetailsActivity. On success it saves the
 * data through the activity, closes the progress dialog and refreshes the file list. It then
 * either shows the saved path for five seconds or opens the file, depending on the flag given at
 * construction. On failure it only closes the dialog and shows an error message. The URL array is
 * passed on to the BinaryResponseHandler superclass.
 */
package com.obnefen.zhcrm.module.more.record.activity;

import com.obnefen.zhcrm.net.http.BinaryResponseHandler;
import com.obnefen.zhcrm.utils.CommonUtils;

import java.io.File;

/**
 * 传真记录文件下载回调.
 */
class FaxFileDownloadCallback extends BinaryResponseHandler {
    final FaxRecordDetailsActivity activity;
    final String fileName;
    final boolean showPathOnly;

    FaxFileDownloadCallback(FaxRecordDetailsActivity faxRecordDetailsActivity, String[] fileUrls, String fileName, boolean showPathOnly) {
        super(fileUrls);
        this.activity = faxRecordDetailsActivity;
        this.fileName = fileName;
        this.showPathOnly = showPathOnly;
    }

    @Override
    public void onFailure(Throwable cause, byte[] data) {
        if (activity.progressDialog != null && activity.progressDialog.isShowing()) {
            activity.progressDialog.dismiss();
        }
        CommonUtils.showInfoMsg((CharSequence) "下载失败.");
    }

    @Override
    public void onSuccess(byte[] data) {
        // The path shown or opened below is rebuilt from getFaxDir and fileName. It names the
        // saved file only if saveFile writes to that same folder under that name.
        activity.saveFile(data, fileName);
        File dir = activity.getFaxDir();
        File file = new File(dir, fileName);
        if (activity.progressDialog != null && activity.progressDialog.isShowing()) {
            activity.progressDialog.dismiss();
        }
        activity.fileAdapter.notifyDataSetChanged();
        if (showPathOnly) {
            CommonUtils.showInfoMsgDuration("下载成功.文件保存于:\n" + file.getAbsolutePath(), 5);
        } else {
            activity.openFile(file);// 打开文件
        }
    }
}
