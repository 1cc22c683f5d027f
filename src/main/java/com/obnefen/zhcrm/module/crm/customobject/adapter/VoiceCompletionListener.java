/*
 * When a recording plays to its end, sets playState to 3 and redraws, so the row shows the play
 * icon and the next tap restarts it through start().
 */
package com.obnefen.zhcrm.module.crm.customobject.adapter;

import android.media.MediaPlayer;

class VoiceCompletionListener implements MediaPlayer.OnCompletionListener {
    final VoiceClickListener clickListener;

    VoiceCompletionListener(VoiceClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public void onCompletion(MediaPlayer mp) {
        clickListener.adapter.playState = 3;// 播放完成，设置为播放停止状态
        clickListener.adapter.notifyDataSetChanged();
    }
}
