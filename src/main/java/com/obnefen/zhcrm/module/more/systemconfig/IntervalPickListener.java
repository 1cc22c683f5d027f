package com.obnefen.zhcrm.module.more.systemconfig;

import android.content.DialogInterface;

/**
 * A pick in the refresh or upload interval list, saved to the server with the other settings
 * left as they are.
 */
class IntervalPickListener implements DialogInterface.OnClickListener {
    final TrackSettingActivity activity;
    final boolean upload;

    IntervalPickListener(TrackSettingActivity activity, boolean upload) {
        this.activity = activity;
        this.upload = upload;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // which is a position in the list shown, so each value array must stay parallel to its
        // text array. The other interval goes out as 0 and warn as -1, both meaning unchanged.
        if (upload) {
            activity.postSettings(null, 0, activity.uploadTimeValues[which], -1);
        } else {
            activity.postSettings(null, activity.timeValues[which], 0, -1);
        }
    }
}
