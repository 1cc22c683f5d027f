package com.obnefen.zhcrm.module.more.systemconfig;

import com.obnefen.zhcrm.net.core.NetListener;
import com.obnefen.zhcrm.net.core.NetResponse;

import org.json.JSONObject;

/**
 * Shows the track settings the server holds: record id, close time, refresh and upload intervals
 * (chosen in the lists by value) and the warn switch.
 */
class SettingsLoadCallback extends NetListener {
    final TrackSettingActivity activity;

    SettingsLoadCallback(TrackSettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void netSuccess(NetResponse response) {
        JSONObject json = response.json;
        activity.recordId = json.optInt("id");
        int[] storedCloseTime = com.obnefen.zhcrm.utils.prefs.UserPreferences.getTrackCloseTime();
        // An hour or minute missing from the response falls back to the close time stored on the
        // device.
        activity.closeHour = json.optInt("hour", storedCloseTime[0]);
        activity.closeMinute = json.optInt("minute", storedCloseTime[1]);
        // A missing refresh or upload time reads as 0. That matches no list entry unless a list
        // holds 0, so the current index is kept.
        activity.timeIndex = indexOf(activity.timeValues, json.optInt("refresh"), activity.timeIndex);
        activity.uploadTimeIndex = indexOf(activity.uploadTimeValues, json.optInt("uploadTime"), activity.uploadTimeIndex);
        // A missing isWarn counts as on.
        activity.warnEnabled = json.optInt("isWarn", 1) == 1;
        activity.refreshViews();
    }

    /**
     * Returns the first position holding value, or fallback when none does. For example, {5, 10,
     * 30} with 10 gives 1.
     */
    static int indexOf(int[] values, int value, int fallback) {
        for (int i = 0; i < values.length; i++) {
            if (values[i] == value) return i;
        }
        return fallback;
    }
}
