/*
 * Loads the current recording on a worker thread so the blocking prepare() stays off the tapping
 * thread. It resets the shared player, sets the URL at voiceUrls[playingPosition] and prepares,
 * after which the prepared listener starts playback. On failure it sends message 1 to the
 * adapter's handler, which resets the state and releases the player, and shows a toast.
 */
package com.obnefen.zhcrm.module.crm.customobject.adapter;

import com.obnefen.zhcrm.utils.CommonUtils;

class PlaybackPrepareTask implements Runnable {
    final VoiceClickListener clickListener;

    PlaybackPrepareTask(VoiceClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public void run() {
        try {
            clickListener.adapter.mediaPlayer.reset();
            clickListener.adapter.mediaPlayer.setDataSource(clickListener.adapter.voiceUrls.get(clickListener.adapter.playingPosition));
            clickListener.adapter.mediaPlayer.prepare();// 缓冲
        } catch (Exception e) {
            clickListener.adapter.handler.sendEmptyMessage(1);
            CommonUtils.showToast(clickListener.adapter.mContext.getApplicationContext(), "加载语音出错,请稍后再试!");
            e.printStackTrace();
        }
    }
}
