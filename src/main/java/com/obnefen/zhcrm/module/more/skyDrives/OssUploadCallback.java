/*
 * Network callback for two upload steps. For the completion action it marks the task finished in
 * the database, reloads the upload list and shows the server's msg. For any other action it reads
 * temporary credentials, builds an OSS client, derives a storage key, saves the task, puts it at
 * the top of the list, hands it to the application's uploader and starts the refresh timer.
 */
package com.obnefen.zhcrm.module.more.skyDrives;

import android.content.Context;

import com.alibaba.sdk.android.oss.OSSClient;
import com.alibaba.sdk.android.oss.common.auth.OSSStsTokenCredentialProvider;
import com.obnefen.zhcrm.app.JYApplication;
import com.obnefen.zhcrm.bean.SimpleItemBean;
import com.obnefen.zhcrm.config.ApiConfig;
import com.obnefen.zhcrm.data.DBManager;
import com.obnefen.zhcrm.net.core.NetListener;
import com.obnefen.zhcrm.net.core.NetResponse;
import com.obnefen.zhcrm.utils.CommonUtils;
import com.obnefen.zhcrm.utils.Md5Util;

import java.io.File;

class OssUploadCallback extends NetListener {
    final AddUpLoadActivity activity;
    final String action;
    final SimpleItemBean item;

    OssUploadCallback(AddUpLoadActivity activity, String action, SimpleItemBean item) {
        this.activity = activity;
        this.action = action;
        this.item = item;
    }

    @Override
    public void netSuccess(NetResponse rs) {
        if (ApiConfig.SKY_DRIVE_UPLOAD_COMPLETE == action) {
            String msg = rs.json.optString("msg");
            // Status 1 moves the row into UploadListAdapter's finished section.
            DBManager.getInstance().updateUploadStatus(item.getKey(), 1);
            activity.uploadRecords.clear();
            activity.uploadRecords = DBManager.getInstance().getUploadTasks();
            activity.uploadAdapter.refreshList(activity.uploadRecords);
            CommonUtils.showToast((Context) activity.getSelf(), (CharSequence) msg);
        } else {
            // Temporary STS credentials from the server build the OSS client for this one upload.
            // The storage endpoint is a setting (system property zhcrm.ossEndpoint), by default the
            // stand-in storage on this machine.
            OSSStsTokenCredentialProvider ossStsTokenCredentialProvider = new OSSStsTokenCredentialProvider(
                    rs.json.optString("accessKeyId"), rs.json.optString("accessKeySecret"),
                    rs.json.optString("securityToken"));
            OSSClient oss = new OSSClient(activity.getApplicationContext(),
                    System.getProperty("zhcrm.ossEndpoint", "http://127.0.0.1:8767"), ossStsTokenCredentialProvider);
            File file = new File(item.getPath());
            // Joins name, length and modification time: "a.txt", 2048 and 1000 give
            // "a.txt20481000", so an unchanged file gets the same key again. Lengths above
            // 2147483647 wrap in the int cast.
            String key = file.getName() + (int) file.length() + file.lastModified();// 上传文件名字
            String md5Key = "skyDrive/" + Md5Util.md5(key);
            // This prefixed hash is also the key used later to mark or delete the task in the
            // database.
            item.setKey(md5Key);
            item.setFolderName(activity.folderName);
            item.setFolderId(activity.folderId);
            // Saved before the upload starts, so the timer-driven reload from the database already
            // includes it.
            DBManager.getInstance().saveUploadTask(item);
            activity.uploadRecords.add(0, item);
            JYApplication.getInstance().startUpload(item, oss);
            activity.startRefreshTimer();
        }
    }
}
