/*
 * Applies loading results to FaxRecordDetailsActivity's record list on the Handler's thread. Code
 * 101 shows the List in msg.obj and 102 marks that no more history exists. Code 103 only ends a
 * pull refresh. Every handled code sets the list's loading state to 2, and unknown codes are
 * ignored.
 */
package com.obnefen.zhcrm.module.more.record.activity;

import android.os.Handler;
import android.os.Message;

import java.util.List;

class FaxRecordHandler extends Handler {
    final FaxRecordDetailsActivity activity;
    FaxRecordHandler(FaxRecordDetailsActivity faxRecordDetailsActivity) {
        activity = faxRecordDetailsActivity;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 101:// 加载历史数据.
                List list = (List) msg.obj;
                activity.recordAdapter.showRecords(list);
                activity.lv_record.setUpdateTime();
                activity.lv_record.setLoading(2);
                break;
            case 102:// 没有历史数据.
                activity.lv_record.setLastLoading(true);
                activity.lv_record.setLoading(2);
                // Turning bottom refresh off stops further page requests until a pull from the top
                // turns it on again.
                activity.lv_record.setBottomRefresh(false);
                break;
            case 103:// 结束下拉刷新.
                activity.lv_record.setUpdateTime();
                activity.lv_record.setLoading(2);
                break;
            default:
                break;
        }
    }

}
