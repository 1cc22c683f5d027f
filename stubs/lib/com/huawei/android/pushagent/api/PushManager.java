/*
 * Stand-in for the Huawei push SDK (com.huawei.android.pushagent), which is vendor-hosted and
 * needs the vendor's push service. Only the members the app calls. There is no push service here,
 * so a token request is accepted and no token ever arrives.
 */
package com.huawei.android.pushagent.api;

import android.content.Context;

public class PushManager {

    public static void requestToken(Context context) {
    }
}
