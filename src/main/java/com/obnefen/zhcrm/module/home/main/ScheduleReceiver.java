package com.obnefen.zhcrm.module.home.main;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * A schedule was refreshed, added or deleted: the schedule card asks for its data again.
 */
class ScheduleReceiver extends BroadcastReceiver {
    final TabHomePageFragment fragment;

    ScheduleReceiver(TabHomePageFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // The schedule card is asked again only while it exists. 4 is its type and -1 means no
        // date tab.
        if (fragment.scheduleView != null) {
            fragment.requestCards(-1, 4, false);
        }
    }
}
