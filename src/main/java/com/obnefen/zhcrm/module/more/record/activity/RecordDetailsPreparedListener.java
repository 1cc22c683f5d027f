/*
 * Runs once the shared player is prepared: it swaps the loading spinner for the play button,
 * starts playback and shows the pause image so the button matches the playing state.
 */
package com.obnefen.zhcrm.module.more.record.activity;

import android.media.MediaPlayer;

import com.obnefen.zhcrm.R;

class RecordDetailsPreparedListener implements MediaPlayer.OnPreparedListener {
    final RecordDetailsActivity activity;

    RecordDetailsPreparedListener(RecordDetailsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        activity.hideView(activity.progressBar);
        activity.showView(activity.btn_play);
        mp.start();
        activity.btn_play.setImageResource(R.drawable.btn_pause);
    }
}
