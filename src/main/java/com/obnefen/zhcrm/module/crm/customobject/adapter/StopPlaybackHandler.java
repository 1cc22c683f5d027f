/*
 * Any message, whatever its what value, sets playState to -1, redraws the rows as idle and then
 * releases the player.
 */
package com.obnefen.zhcrm.module.crm.customobject.adapter;

import android.os.Handler;
import android.os.Message;

class StopPlaybackHandler extends Handler {
    final CustomObjectAdapter2 adapter;

    StopPlaybackHandler(CustomObjectAdapter2 adapter) {
        this.adapter = adapter;
    }

    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        // 释放录音播放资源，重置为准备播放，更新播放按钮状态
        adapter.playState = -1;
        adapter.notifyDataSetChanged();
        adapter.releasePlayer();
    }
}
