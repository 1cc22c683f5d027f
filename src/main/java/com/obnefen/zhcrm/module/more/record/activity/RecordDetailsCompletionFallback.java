/*
 * Completion listener for the record details player: when playback ends, it clears playStarted and
 * resets the play button to its idle image.
 */
package com.obnefen.zhcrm.module.more.record.activity;

import android.media.MediaPlayer;

import com.obnefen.zhcrm.R;

class RecordDetailsCompletionFallback implements MediaPlayer.OnCompletionListener {
    final RecordDetailsActivity activity;

    RecordDetailsCompletionFallback(RecordDetailsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        activity.playStarted = false;
        activity.btn_play.setImageResource(R.drawable.voice_rcd_cast);
    }
}
