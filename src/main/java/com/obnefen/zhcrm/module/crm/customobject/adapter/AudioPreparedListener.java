/*
 * Starts playback once the MediaPlayer has finished preparing, then sets the adapter's playState
 * to 2 and redraws its rows.
 */
package com.obnefen.zhcrm.module.crm.customobject.adapter;

import android.media.MediaPlayer;

class AudioPreparedListener implements MediaPlayer.OnPreparedListener {

    final CustomObjectAdapter adapter;

    AudioPreparedListener(CustomObjectAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        mp.start(); //开始播放
        adapter.playState = 2;
        adapter.notifyDataSetChanged();
    }
}
