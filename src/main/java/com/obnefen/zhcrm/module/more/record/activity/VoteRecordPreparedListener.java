/*
 * Runs when vote audio is prepared: it hides the spinner, shows the play button, starts playback
 * and switches the button to the pause image.
 */
package com.obnefen.zhcrm.module.more.record.activity;

import android.media.MediaPlayer;

import com.obnefen.zhcrm.R;

class VoteRecordPreparedListener implements MediaPlayer.OnPreparedListener {
    final VoteRecordDetailsActivity activity;

    VoteRecordPreparedListener(VoteRecordDetailsActivity activity) {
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
