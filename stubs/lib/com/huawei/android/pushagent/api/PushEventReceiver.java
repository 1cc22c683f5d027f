/*
 * Stand-in for the Huawei push SDK's event receiver (com.huawei.android.pushagent.api), a
 * vendor-hosted push service that cannot be had here. Only the members the app overrides: the
 * token, a pass-through message and a notification event. No push service runs here, so none of
 * them is ever called by the SDK.
 */
package com.huawei.android.pushagent.api;

import android.content.Context;
import android.os.Bundle;

import com.huawei.android.pushagent.PushReceiver;

public abstract class PushEventReceiver extends PushReceiver {

    public void onEvent(Context context, PushReceiver.Event event, Bundle extras) {
    }

    public boolean onPushMsg(Context context, byte[] msg, Bundle bundle) {
        return false;
    }

    public void onToken(Context context, String token, Bundle extras) {
    }
}
