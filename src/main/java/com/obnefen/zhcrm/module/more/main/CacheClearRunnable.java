/*
 * Posted by clearCache one second after the cleanup thread starts. It hides the loading dialog and
 * shows a completion message, without waiting for CacheCleanRunnable to finish.
 */
package com.obnefen.zhcrm.module.more.main;

import com.obnefen.zhcrm.app.JYApplication;
import com.obnefen.zhcrm.utils.CommonUtils;

class CacheClearRunnable implements Runnable {

    final TabMoreFragment fragment;

    CacheClearRunnable(TabMoreFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        try {
            // Any exception while hiding the dialog or showing the message is printed and
            // swallowed, so the posted task cannot crash the caller's thread.
            JYApplication.getInstance().dismissLoading();
            CommonUtils.showInfoMsg((CharSequence) "缓存清理完成!");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
