/*
 * Drives recording playback from a row's play button as a small state machine over the adapter's
 * playState. A tap on a different row first switches playingPosition and resets the state to 0,
 * unless a load is under way. Then state 0 starts a background load (moving to 1), 2 pauses (to 3)
 * and 3 resumes (to 2); other states only redraw. The adapter is refreshed after every tap so
 * bindRecording shows the new state.
 */
package com.obnefen.zhcrm.module.crm.customobject.adapter;

import android.media.AudioManager;
import android.media.MediaPlayer;
import android.view.View;

class VoiceClickListener implements View.OnClickListener {
    final CustomObjectAdapter2 adapter;
    final int position;

    VoiceClickListener(CustomObjectAdapter2 adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    public void onClick(View view) {
        //录音播放
        if (adapter.playingPosition != position) {
            // While a recording is loading, taps on other rows are ignored, so playingPosition
            // cannot change under the worker that reads it.
            if (adapter.playState == 1) {
                return;
            }
            // The old recording is paused because the same player is reused; PlaybackPrepareTask
            // resets it before loading the new URL.
            if (adapter.mediaPlayer != null && adapter.playState == 2
                    && adapter.mediaPlayer.isPlaying()) {
                adapter.mediaPlayer.pause();
            }
            this.adapter.playingPosition = position;// 选择了新的录音
            // 未播放状态
            adapter.playState = 0;
        }

        // Created when absent, including after releasePlayer has set it to null.
        if (adapter.mediaPlayer == null) {
            adapter.mediaPlayer = new MediaPlayer();
        }

        switch (adapter.playState) {
            case 0:// 准备播放
                // Moving to state 1 before the thread starts makes a second tap on this row fall
                // through the switch instead of starting a second load.
                adapter.playState = 1;
                adapter.mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                adapter.mediaPlayer.setOnPreparedListener(adapter.preparedListener);
                adapter.mediaPlayer.setOnCompletionListener(new VoiceCompletionListener(this));

                new Thread(new PlaybackPrepareTask(this)).start();

                break;
            case 2:// 暂停播放
                if (adapter.mediaPlayer != null) {
                    adapter.mediaPlayer.pause();
                    adapter.playState = 3;
                }
                break;
            case 3:// 重新播放
                if (adapter.mediaPlayer != null) {
                    adapter.mediaPlayer.start();
                    adapter.playState = 2;
                }
                break;
        }
        adapter.notifyDataSetChanged();
    }
}
