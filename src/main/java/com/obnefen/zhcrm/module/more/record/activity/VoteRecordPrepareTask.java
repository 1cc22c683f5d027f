/*
 * Resets the vote screen's shared MediaPlayer, sets the given path and prepares it synchronously.
 * If any step throws, it clears isPreparing, posts message 107 so the handler restores the play
 * button, and shows an error message.
 */
package com.obnefen.zhcrm.module.more.record.activity;

import com.obnefen.zhcrm.utils.CommonUtils;

class VoteRecordPrepareTask implements Runnable {
    final VoteRecordDetailsActivity activity;
    final String path;

    VoteRecordPrepareTask(VoteRecordDetailsActivity activity, String path) {
        this.activity = activity;
        this.path = path;
    }

    @Override
    public void run() {
        try {
            activity.mediaPlayer.reset();
            activity.mediaPlayer.setDataSource(path);
            activity.mediaPlayer.prepare();
        } catch (Exception e) {
            activity.isPreparing = false;
            activity.handler.sendEmptyMessage(107);
            CommonUtils.showInfoMsg("加载语音出错,请稍后再试!");
            e.printStackTrace();
        }
    }
}
