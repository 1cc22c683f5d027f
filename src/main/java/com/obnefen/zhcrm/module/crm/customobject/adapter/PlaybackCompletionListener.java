/*
 * Handles the end of playback for the row holding the shared player.
 */
package com.obnefen.zhcrm.module.crm.customobject.adapter;

import android.media.MediaPlayer;

class PlaybackCompletionListener implements MediaPlayer.OnCompletionListener {

   PlaybackCompletionListener(AudioPlayClickListener audioPlayClickListener) {
       this.audioPlayClickListener = audioPlayClickListener;
   }

    @Override
    public void onCompletion(MediaPlayer mp) {

        // With state 3, the next tap on this row takes case 3 in AudioPlayClickListener and calls
        // start() again.
        audioPlayClickListener.customObjectAdapter.playState = 3;    // 播放完毕后置为暂停状态
        audioPlayClickListener.customObjectAdapter.notifyDataSetChanged();

    }

    final AudioPlayClickListener audioPlayClickListener;
}
