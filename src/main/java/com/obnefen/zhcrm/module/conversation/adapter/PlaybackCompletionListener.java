/*
 * Runs when voice playback finishes. It clears the message's playing flag first, then asks the
 * adapter to redraw the voice icon on the view captured by the click listener, passing the message
 * whose flag was just cleared.
 */
package com.obnefen.zhcrm.module.conversation.adapter;

import com.obnefen.zhcrm.module.conversation.adapter.MessageListAdapter.MessageClickListener;

import android.media.MediaPlayer;

/**
 * 录音播放完成监听
 *
 */
class PlaybackCompletionListener implements MediaPlayer.OnCompletionListener {
    final MessageClickListener owner;

    PlaybackCompletionListener(MessageClickListener owner) {
        this.owner = owner;
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        owner.message.setPlaying(false);
        owner.adapter.setVoiceIcon(owner.message, owner.voiceView);
    }
}
