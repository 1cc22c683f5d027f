/*
 * Starts playback once the player is ready, moves playState from loading to playing and redraws so
 * the row shows the pause icon.
 */
package com.obnefen.zhcrm.module.crm.customobject.adapter;

import android.media.MediaPlayer;

class PlaybackPreparedListener implements MediaPlayer.OnPreparedListener {
    final CustomObjectAdapter2 adapter;

    PlaybackPreparedListener(CustomObjectAdapter2 adapter) {
        this.adapter = adapter;
    }

    public void onPrepared(MediaPlayer mp) {
        // prepare 完成，立即播放，该动作是接着prepare()之后的
        mp.start();
        adapter.playState = 2;// 步入播放状态
        adapter.notifyDataSetChanged();
    }
}
