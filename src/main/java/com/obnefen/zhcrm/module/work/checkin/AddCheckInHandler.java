/*
 * Applies record-list results to AddCheckInActivity on the handler's thread. Its message codes
 * match those sent by CheckInRecordCallback and CheckInRecordAdapter: 100 carries a parsed page,
 * 101 means no further page exists, and 102 marks a failed load.
 */
package com.obnefen.zhcrm.module.work.checkin;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.obnefen.zhcrm.bean.PositionLabel;

import java.util.ArrayList;

/**
 * 添加签到Handler
 */
class AddCheckInHandler extends Handler {

    final AddCheckInActivity activity;

    AddCheckInHandler(AddCheckInActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {

            case 100:
                Bundle bundle = msg.getData();
                @SuppressWarnings("unchecked")
                ArrayList<PositionLabel> checkList = (ArrayList<PositionLabel>) bundle.getSerializable("checkList");
                activity.records = checkList;
                if (activity.records == null || activity.records.isEmpty()) {
                    activity.records = new ArrayList<PositionLabel>();
                    PositionLabel label = new PositionLabel();
                    label.setPosition(-1);
                    activity.records.add(label);
                }
                activity.recordAdapter.updateList(activity.records);
                activity.lv_record.setUpdateTime();
                activity.lv_record.setLoading(2);
                break;
            case 101:
                activity.lv_record.setLoading(2);
                // Message 101 comes from loadPage once pageNum has passed pageCount, so bottom
                // refresh is turned off here.
                activity.lv_record.setBottomRefresh(false);
                break;
            case 102:
                activity.lv_record.setUpdateTime();
                activity.lv_record.setLoading(2);
                break;
        }
    }
}
