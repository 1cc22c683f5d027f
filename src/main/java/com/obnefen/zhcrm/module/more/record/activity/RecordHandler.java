/*
 * Shows record query results in RecordActivity on the Handler's thread. Codes 1 to 6, 8 and 9
 * display the List in msg.obj, show "无记录" in the loading frame when it is empty, then end loading
 * and refreshing. Code 101 stops further bottom loading. Code 102 shows "无记录" and ends loading
 * without touching the adapter. Code 7 and unknown codes do nothing.
 */
package com.obnefen.zhcrm.module.more.record.activity;

import android.os.Handler;
import android.os.Message;

import java.util.List;

class RecordHandler extends Handler {
    final RecordActivity activity;

    RecordHandler(RecordActivity recordActivity) {
        activity = recordActivity;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 1:
            case 2:
            case 3:
            case 4:
            case 5:
            case 6:
            case 8:
                // Code 3 removes the divider, then falls through with the other codes into case 9.
                // There every code sets the divider height to 1.
                if (msg.what == 3)
                    activity.lv_record.setDivider(null);
            case 9:
                activity.lv_record.setDividerHeight(1);
                List list = (List) msg.obj;
                // An empty list is still passed to showRecords, so the adapter is emptied as well
                // as the message being shown.
                if (list.size() == 0) {
                    activity.fl_loading.showMessage("无记录");
                } else {
                    activity.fl_loading.hideLoading();
                }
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
            case 101:// 没有更多数据.
                activity.lv_record.setLastLoading(true);
                activity.lv_record.setLoading(2);
                activity.lv_record.setBottomRefresh(false);
                break;
            case 102:// 无记录.
                activity.fl_loading.showMessage("无记录");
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
