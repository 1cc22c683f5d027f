package com.obnefen.zhcrm.module.home.main;

import android.os.Handler;
import android.os.Message;

/**
 * Messages of the home cards: TrackView.MSG_SIGNED (a field sign-in was made) refreshes all cards.
 */
class HomeHandler extends Handler {
    final TabHomePageFragment fragment;

    HomeHandler(TabHomePageFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        if (msg.what == com.obnefen.zhcrm.module.home.view.TrackView.MSG_SIGNED) {
            // -1 asks for every card, and false means this is not a date-tab change.
            fragment.refreshCards(-1, false);
        }
    }
}
