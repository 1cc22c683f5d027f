/*
 * Applies a successful track start or stop upload to the stored track state and the map screen's
 * buttons. Starting saves tracking as on with today's day of month, for example 15, and shows the
 * stop button and sign icon. Stopping saves tracking as off and shows only the start button.
 */
package com.obnefen.zhcrm.module.work.main;

import android.view.View;

import com.obnefen.zhcrm.net.core.NetListener;
import com.obnefen.zhcrm.net.core.NetResponse;
import com.obnefen.zhcrm.utils.prefs.UserPreferences;

import java.util.Calendar;

class TrackUploadCallback extends NetListener
{

    final MapDetailActivity activity;
    final boolean tracking;

    TrackUploadCallback(MapDetailActivity activity, boolean tracking)
    {
        this.activity = activity;
        this.tracking = tracking;
    }

    @Override
    public void netSuccess(NetResponse response)
    {
        // Nothing here runs for a failed upload, so the stored state and the buttons change only
        // on success.
        if (tracking)
        {
            UserPreferences.setTrackStatus(true);
            UserPreferences.setTrackDay(Calendar.getInstance().get(Calendar.DAY_OF_MONTH));
            activity.bt_start_track.setVisibility(View.GONE);
            activity.iv_sign.setVisibility(View.VISIBLE);
            activity.bt_stop_track.setVisibility(View.VISIBLE);
        } else
        {
            UserPreferences.setTrackStatus(false);
            activity.bt_start_track.setVisibility(View.VISIBLE);
            activity.iv_sign.setVisibility(View.GONE);
            activity.bt_stop_track.setVisibility(View.GONE);
        }
    }
}
