/*
 * Message handler bound to the looper of the thread that creates it. It acts only on message 107,
 * which is sent when preparing audio fails, hiding the spinner and showing the play button again.
 */
package com.obnefen.zhcrm.module.more.record.activity;

import android.os.Handler;
import android.os.Message;

class VoteRecordHandler extends Handler {
    final VoteRecordDetailsActivity activity;

    VoteRecordHandler(VoteRecordDetailsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        switch(msg.what) {
            case 107:
                activity.hideView(activity.progressBar);
                activity.showView(activity.btn_play);
                break;
            default:
                break;
        }

    }
}
