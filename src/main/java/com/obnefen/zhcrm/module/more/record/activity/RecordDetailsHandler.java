/*
 * Applies background results to RecordDetailsActivity's record list and player controls on the
 * Handler's thread. Codes 1 to 4 all show the records in msg.obj, then end loading, cancel the
 * refresh animation and clear the refreshing flag. Code 102 does the same wrap-up without new
 * data. Code 101 marks the list as having no more pages. Code 7 swaps the progress bar for the
 * play button.
 */
package com.obnefen.zhcrm.module.more.record.activity;

import android.os.Handler;
import android.os.Message;

import java.util.List;

class RecordDetailsHandler extends Handler {
    final RecordDetailsActivity activity;
    RecordDetailsHandler(RecordDetailsActivity recordDetailsActivity) {
        activity = recordDetailsActivity;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 1:
            case 2:
            case 3:
            case 4:
                // For codes 1 to 4, msg.obj must hold a List; any other object throws
                // ClassCastException here.
                List list = (List) msg.obj;
                activity.adapter.showRecords(list);
                activity.lv_record.setUpdateTime();
                activity.lv_record.setLoading(2);
                // The animation may never have been started, so it is checked for null before
                // cancelling.
                if (activity.refreshAnimation != null) {
                    activity.refreshAnimation.cancel();
                }
                activity.refreshing = false;
                break;
            case 7:// 准备完成.
                activity.hideView(activity.progressBar);
                activity.showView(activity.btn_play);
                break;
            case 101:// 没有更多数据.
                activity.lv_record.setLastLoading(true);
                activity.lv_record.setLoading(2);
                activity.lv_record.setBottomRefresh(false);
                break;
            case 102:// 结束刷新.
                activity.lv_record.setUpdateTime();
                activity.lv_record.setLoading(2);
                if (activity.refreshAnimation != null) {
                    activity.refreshAnimation.cancel();
                }
                activity.refreshing = false;
                break;
            default:
                break;
        }
    }
}
