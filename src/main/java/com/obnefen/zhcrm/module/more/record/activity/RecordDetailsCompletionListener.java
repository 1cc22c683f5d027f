/*
 * When the record details player finishes, it marks playback as stopped and switches the play
 * button back to its cast image, ready for another tap.
 */
package com.obnefen.zhcrm.module.more.record.activity;

import android.media.MediaPlayer;

import com.obnefen.zhcrm.R;

class RecordDetailsCompletionListener implements MediaPlayer.OnCompletionListener {
    final RecordDetailsActivity activity;

    RecordDetailsCompletionListener(RecordDetailsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        activity.playStarted = false;
        activity.btn_play.setImageResource(R.drawable.voice_rcd_cast);
    }
}
