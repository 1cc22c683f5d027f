/*
 * Clears CheckAttendActivity's top notice when message 0 arrives. CheckAttendInfoCallback queues
 * that message three seconds after it shows a notice.
 */
package com.obnefen.zhcrm.module.work.checkin;

import android.os.Handler;
import android.os.Message;

import com.obnefen.zhcrm.R;

/**
 * 打卡handler
 */
class CheckAttendHandler extends Handler {

    final CheckAttendActivity activity;

    CheckAttendHandler(CheckAttendActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        if (msg.what == 0) {
            //清除提示信息
            activity.tv_top_warm.setText("");
            activity.tv_top_warm.setBackgroundResource(R.color.head_top_bg);
        }
    }
}
