package com.obnefen.zhcrm.module.home.main;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Tracking was stopped ("ACTION_STOP_TRACK"): the track card shows the new state.
 */
class TrackStopReceiver extends BroadcastReceiver {
    final TabHomePageFragment fragment;

    TrackStopReceiver(TabHomePageFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // trackView is null when the home page has no track card. refresh rereads the stored track
        // status.
        if (fragment.trackView != null) {
            fragment.trackView.refresh();
        }
    }
}
