/*
 * On a successful send, closes SendMessageActivity and shows a success toast; only success is
 * handled here.
 */
package com.obnefen.zhcrm.module.more.phone;

import com.obnefen.zhcrm.net.core.NetListener;
import com.obnefen.zhcrm.net.core.NetResponse;
import com.obnefen.zhcrm.utils.CommonUtils;

class SendMessageRequestCallback extends NetListener {
    final SendMessageActivity activity;

    SendMessageRequestCallback(SendMessageActivity activity) {
        this.activity = activity;
    }

    @Override
    public void netSuccess(NetResponse netResponse) {
        activity.finish();
        // Uses the application context because the activity has already been asked to finish.
        CommonUtils.showToast(activity.getApplicationContext(), "发送成功!");
    }
}
