package com.obnefen.zhcrm.module.more.systemconfig;

import com.obnefen.zhcrm.R;
import com.obnefen.zhcrm.net.core.NetListener;
import com.obnefen.zhcrm.net.core.NetResponse;

/**
 * Once the server has saved the track settings, takes over the values that were sent (the null,
 * 0 and -1 markers leave a setting as it was) and shows them.
 */
class SaveCallback extends NetListener {
    final TrackSettingActivity activity;
    final int[] closeTime;
    final int timeInterval;
    final int uploadTimeInterval;
    final int isWarn;

    SaveCallback(TrackSettingActivity activity, int[] closeTime, int timeInterval, int uploadTimeInterval, int isWarn) {
        this.activity = activity;
        this.closeTime = closeTime;
        this.timeInterval = timeInterval;
        this.uploadTimeInterval = uploadTimeInterval;
        this.isWarn = isWarn;
    }

    @Override
    public void netSuccess(NetResponse response) {
        // Only a two-element hour and minute pair is taken. Null means the close time was not part
        // of this save.
        if (closeTime != null && closeTime.length == 2) {
            activity.closeHour = closeTime[0];
            activity.closeMinute = closeTime[1];
        }
        // The sent value is looked up in its list. A value not in the list keeps the current
        // index.
        if (timeInterval > 0) {
            activity.timeIndex = SettingsLoadCallback.indexOf(activity.timeValues, timeInterval, activity.timeIndex);
        }
        if (uploadTimeInterval > 0) {
            activity.uploadTimeIndex = SettingsLoadCallback.indexOf(activity.uploadTimeValues, uploadTimeInterval, activity.uploadTimeIndex);
        }
        // -1 leaves the switch as it was. 1 means on and any other value means off.
        if (isWarn > -1) {
            activity.warnEnabled = isWarn == 1;
            if (activity.warnEnabled) {
                activity.ib_switch.setImageResource(R.drawable.btn_set_open);
            }
        }
        activity.refreshViews();
    }
}
