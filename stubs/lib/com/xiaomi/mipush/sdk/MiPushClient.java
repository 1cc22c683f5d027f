/*
 * Stand-in for the Xiaomi push SDK (com.xiaomi.mipush.sdk), which is vendor-hosted and needs the
 * vendor's push service. Only the members the app calls. There is no push service here, so a
 * registration is accepted and no registration result or message ever arrives.
 */
package com.xiaomi.mipush.sdk;

import android.content.Context;

public class MiPushClient {

    public static void registerPush(Context context, String appId, String appKey) {
    }
}
