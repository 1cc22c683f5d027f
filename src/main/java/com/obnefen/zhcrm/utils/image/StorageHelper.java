package com.obnefen.zhcrm.utils.image;

import java.io.File;

/**
 * 拍照等文件在外部存储上的存放目录
 */
public class StorageHelper {

    /**
     * Returns whatever directory FileUtils.getDirectory gives; nothing is created or checked here.
     */
    public static File getDir() {
        return FileUtils.getDirectory();
    }

    /**
     * 让系统图库扫描到新文件
     */
    public static void scanFile(String path) {
        FileUtils.refreshFile(path);
    }
}
