/*
 * On message 1, marks this schedule's notices as read through DBManager, lowers the unread count
 * by the number marked and broadcasts a conversation-list refresh. Other messages are ignored.
 */
package com.obnefen.zhcrm.module.more.schedule;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.obnefen.zhcrm.data.DBManager;

/**
 * Handler for refreshing the schedule.
 */

class ScheduleRefreshHandler extends Handler {
        final ScheduleDetailActivity activity;

        ScheduleRefreshHandler(ScheduleDetailActivity activity) {
        this.activity = activity;
        }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 1:
                try {
                    int read = DBManager.getInstance().markNoticesRead(0L, "-6", activity.dataId + "");
                    // Only a positive count changes the unread total and sends the broadcast; any
                    // exception is printed and dropped.
                    if (read > 0) {
                        DBManager.getInstance().decreaseUnreadCount("20001", read);
                        activity.sendBroadcast(new Intent("com.obnefen.zhcrm.refresh_conversationlist"));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
        }
    }
}
