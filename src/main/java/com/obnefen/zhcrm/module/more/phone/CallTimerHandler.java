/*
 * Counts down a call's remaining talk time once per second. Each message 1 takes one from the
 * activity's remainingSeconds, shows the new value in tv_time and queues another message 1 one
 * second later on the activity's timer handler. When the counter is already 0, the activity is
 * finished instead, which ends the chain. Other message codes are ignored.
 */
package com.obnefen.zhcrm.module.more.phone;

import android.os.Handler;
import android.os.Message;

import com.obnefen.zhcrm.R;

class CallTimerHandler
        extends Handler {
    final CallingActivity_v4 activity;
    
    CallTimerHandler(CallingActivity_v4 activity) {
        this.activity = activity;
    }
    
    /**
     * @see Handler#handleMessage(Message)
     */
    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 1:
                if (this.activity.remainingSeconds != 0) {// 可打时间不为0
                    CallingActivity_v4 callingactivity =
                            this.activity;
                    callingactivity.remainingSeconds =
                            callingactivity.remainingSeconds -
                                    1;
                    this.activity.tv_time
                            .setText(this.activity
                                    .getString(R.string.call_hb_time,
                                            this.activity.remainingSeconds));
                    this.activity.timer
                            .sendEmptyMessageDelayed(1, 1000L);
                } else {// 可打时间为0，结束通话
                    this.activity.finish();
                }
            default:
                break;
        }
    }
}
