/*
 * Loads an audio path into the activity's shared MediaPlayer and prepares it synchronously, so it
 * blocks the thread that runs it. If any step fails, it clears playStarted, restores the button
 * and shows an error toast.
 */
package com.obnefen.zhcrm.module.more.record.activity;

import com.obnefen.zhcrm.utils.CommonUtils;

class RecordDetailsPrepareTask implements Runnable {
    final RecordDetailsActivity activity;
    final String path;

    RecordDetailsPrepareTask(RecordDetailsActivity activity, String path) {
        this.activity = activity;
        this.path = path;
    }

    @Override
    public void run() {
        try {
            // Reset puts the player back into its idle state so setDataSource is allowed even
            // after an earlier playback.
            activity.mediaPlayer.reset();
            activity.mediaPlayer.setDataSource(path);
            activity.mediaPlayer.prepare();
        } catch (Exception e) {
            activity.playStarted = false;
            // message 7 restores the play button in the activity
            activity.handler.sendEmptyMessage(7);
            CommonUtils.showToast(activity.getApplicationContext(), "加载语音出错,请稍后再试!");
            e.printStackTrace();
        }
    }
}
