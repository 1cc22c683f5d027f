/*
 * Drives voice playback for one list row through state that the adapter shares across all rows:
 * playState, playingPosition and the single mediaPlayer. A tap either claims the player for this
 * row or steps the state of the row that already holds it, then refreshes the list so
 * bindVoiceRecord redraws the icons.
 */
package com.obnefen.zhcrm.module.crm.customobject.adapter;

import android.media.AudioManager;
import android.media.MediaPlayer;
import android.view.View;

/**
 * Handles taps on a row's play control. A tap on another row pauses the current audio and restarts
 * the state machine at 0 for the new row; while audio is loading, taps on other rows are ignored.
 */
class AudioPlayClickListener implements View.OnClickListener {

   /**
    * position is the adapter row index. It is compared with playingPosition and later selects this
    * row's URL from audioUrls.
    */
   AudioPlayClickListener(CustomObjectAdapter customObjectAdapter, int position) {
       this.customObjectAdapter = customObjectAdapter;
       this.position = position;
   }

    @Override
    public void onClick(View v) {

        // Ownership changes only when the tap is on a row other than the one holding the player. A
        // tap on the same row goes straight to the state switch.
        if (customObjectAdapter.playingPosition != position) {
            if (customObjectAdapter.playState == 1) {
                // Returning here also skips the refresh, so nothing on screen changes while
                // another row is loading.
                return;
            }
            if (customObjectAdapter.mediaPlayer != null &&    // 暂停正在播放的语音
                    customObjectAdapter.playState == 2 && customObjectAdapter.mediaPlayer.isPlaying()) {
                customObjectAdapter.mediaPlayer.pause();
            }
            customObjectAdapter.playingPosition = position;
            // Resetting to 0 makes the switch below start a fresh load for this row.
            customObjectAdapter.playState = 0;
        }

        // The player is null at first and again after stopPlayback releases it, so a new one is
        // made on demand.
        if (customObjectAdapter.mediaPlayer == null) {
            customObjectAdapter.mediaPlayer = new MediaPlayer();
        }

        // A tap on the same row while playState is -1 matches no case, so only the refresh runs.
        switch (customObjectAdapter.playState) {
            case 0:    // 初始

                // The state is set to 1 before the thread starts, so taps during loading hit the
                // empty case 1 or are dropped above.
                customObjectAdapter.playState = 1;
                customObjectAdapter.mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                customObjectAdapter.mediaPlayer.setOnPreparedListener(customObjectAdapter.preparedListener);
                customObjectAdapter.mediaPlayer.setOnCompletionListener(new PlaybackCompletionListener(this));
                // prepare() runs on PlayerRunnable's thread. That thread reads playingPosition
                // when it runs to pick the URL.
                new Thread(new PlayerRunnable(this)).start();

                break;
            case 1:    // 加载中
                break;
            case 2:    // 播放中
                if (customObjectAdapter.mediaPlayer != null) {
                    customObjectAdapter.mediaPlayer.pause();
                    customObjectAdapter.playState = 3;
                }
                break;
            case 3:    // 暂停中
                if (customObjectAdapter.mediaPlayer != null) {
                    customObjectAdapter.mediaPlayer.start();
                    customObjectAdapter.playState = 2;
                }
                break;
        }
        customObjectAdapter.notifyDataSetChanged();
    }

    final CustomObjectAdapter customObjectAdapter;
    final int position;
}
