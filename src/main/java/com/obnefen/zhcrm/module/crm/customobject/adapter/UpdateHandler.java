/*
 * Ends playback when PlayerRunnable's failure path asks, running on the looper of the thread that
 * built the adapter.
 */
package com.obnefen.zhcrm.module.crm.customobject.adapter;

import android.os.Handler;
import android.os.Message;

class UpdateHandler extends Handler {

   UpdateHandler(CustomObjectAdapter customObjectAdapter) {

       this.customObjectAdapter = customObjectAdapter;
   }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        // The message code is never checked. Any message marks the row finished (-1), redraws rows
        // and releases the player.
        customObjectAdapter.playState = -1;
        customObjectAdapter.notifyDataSetChanged();
        customObjectAdapter.stopPlayback();
    }

    final CustomObjectAdapter customObjectAdapter;
}
