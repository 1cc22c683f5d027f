/*
 * Stand-in for the Umeng analytics SDK (com.umeng.analytics), a vendor-hosted service that cannot
 * be had here. Only the member the app calls: an event is accepted and counted on this device, and
 * nothing is sent anywhere.
 */
package com.umeng.analytics;

import android.content.Context;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class MobclickAgent {
    private static final Map<String, Integer> counts = new ConcurrentHashMap<>();

    public static void onEvent(Context context, String eventId, Map<String, String> attributes) {
        counts.merge(eventId, 1, Integer::sum);
    }
}
