/*
 * Local broadcast receiver that turns download result intents into calls to
 * ReceiveAttachmentListFragment.updateDownloadState. Success maps to state 1 with an empty
 * message, and failure maps to state 0 with the key_faildMsg extra.
 */
package com.obnefen.zhcrm.module.features.attachment.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class DownloadResultReceiver extends BroadcastReceiver {

    final ReceiveAttachmentListFragment fragment;

    DownloadResultReceiver(ReceiveAttachmentListFragment fragment) {
        super();
        this.fragment = fragment;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // A missing key_id extra reads as 0 and is then dropped by the check below.
        int id = intent.getIntExtra("key_id", 0);

        //忽略无效id
        if (id < 1) {
            return;
        }

        String action = intent.getAction();
        // Any other action is ignored.
        if ("ACTION_LIST_DOWNLOAD_SUCCESS".equals(action)) {
            // 下载成功
            fragment.updateDownloadState(1, id, "");
        } else if ("ACTION_LIST_DOWNLOAD_FAIL".equals(action)) {
            String failedMsg = intent.getStringExtra("key_faildMsg");

            // 下载失败
            fragment.updateDownloadState(0, id, failedMsg);
        }

    }

}
