/*
 * Runs on a background thread started by TabMoreFragment.clearCache. It clears the image disk
 * cache, empties the root, image and fax directories from FileUtils.getDirectory, and invalidates
 * the custom object config cache. The download directory and download records are cleared only
 * when the download service is not bound.
 */
package com.obnefen.zhcrm.module.more.main;

import com.obnefen.zhcrm.app.JYApplication;
import com.obnefen.zhcrm.data.DBManager;
import com.obnefen.zhcrm.module.crm.customobject.config.ObjectConfigCache;
import com.obnefen.zhcrm.utils.CallUtils;
import com.obnefen.zhcrm.utils.image.FileUtils;
import com.obnefen.zhcrm.utils.image.ImageCacheHelper;

class CacheCleanRunnable implements Runnable {

    final TabMoreFragment fragment;

    CacheCleanRunnable(TabMoreFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        // 清理文件
        ImageCacheHelper.clearDiskCache2();
        // An empty path array gives the root directory. deleteFiles removes only direct children,
        // so a subdirectory that still has content is left in place.
        fragment.deleteFiles(FileUtils.getDirectory(new String[0]));

        fragment.deleteFiles(FileUtils.getDirectory(new String[]{CallUtils.imageDir}));

        fragment.deleteFiles(FileUtils.getDirectory(new String[]{CallUtils.faxDir}));

        // 刷新配置
        ObjectConfigCache.invalidateAll();

        // The early return skips only the download cleanup; every step above has already run.
        if (JYApplication.getInstance().isDownloadServiceBound()) {
            return;// 没有退出下载服务不清理文件
        }else {
            fragment.deleteFiles(FileUtils.getDirectory(new String[]{CallUtils.downloadDir}));
            DBManager.getInstance().clearDownloadFiles();// 清理下载列表
        }

    }

}
