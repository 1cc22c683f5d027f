/*
 * When vote audio finishes playing, it clears isPreparing and returns the play button to its idle
 * cast image so playback can be started again.
 */
package com.obnefen.zhcrm.module.more.record.activity;

import android.media.MediaPlayer;

import com.obnefen.zhcrm.R;

class VoteRecordCompletionListener implements MediaPlayer.OnCompletionListener {
    final VoteRecordDetailsActivity activity;

    VoteRecordCompletionListener(VoteRecordDetailsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        activity.isPreparing = false;
        activity.btn_play.setImageResource(R.drawable.voice_rcd_cast);
    }
}
