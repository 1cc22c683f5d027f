/*
 * Loads the selected row's audio into the shared player on a worker thread and reports any failure
 * back through the adapter's handler.
 */
package com.obnefen.zhcrm.module.crm.customobject.adapter;

import com.obnefen.zhcrm.utils.CommonUtils;

class PlayerRunnable implements Runnable {

   PlayerRunnable(AudioPlayClickListener audioPlayClickListener) {
       this.audioPlayClickListener = audioPlayClickListener;
   }

    @Override
    public void run() {
        try {
            // reset() clears the previous row's source before the new one is set.
            audioPlayClickListener.customObjectAdapter.mediaPlayer.reset();
            audioPlayClickListener.customObjectAdapter.mediaPlayer.setDataSource(
                    audioPlayClickListener.customObjectAdapter.audioUrls.get(audioPlayClickListener.customObjectAdapter.playingPosition));
            audioPlayClickListener.customObjectAdapter.mediaPlayer.prepare();// 准备
        } catch (Exception e) {
            // Any failure, such as a bad index into audioUrls or an unreadable source, sends
            // message 1. UpdateHandler then marks playback finished and releases the player.
            audioPlayClickListener.customObjectAdapter.handler.sendEmptyMessage(1);
            CommonUtils.showToast(audioPlayClickListener.customObjectAdapter.mContext.getApplicationContext(), "加载语音出错,请稍后再试!");
            e.printStackTrace();
        }
    }

    final AudioPlayClickListener audioPlayClickListener;
}
