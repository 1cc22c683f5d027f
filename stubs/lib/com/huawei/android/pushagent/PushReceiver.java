/*
 * Stand-in for the Huawei push SDK's receiver base (com.huawei.android.pushagent), a vendor-hosted
 * push service that cannot be had here. Only the members the app uses: the events a receiver is
 * told about. No push service runs here, so no event ever arrives.
 */
package com.huawei.android.pushagent;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public abstract class PushReceiver extends BroadcastReceiver {

    public enum Event {
        NOTIFICATION_OPENED, NOTIFICATION_CLICK_BTN
    }

    @Override
    public void onReceive(Context context, Intent intent) {
    }
}
