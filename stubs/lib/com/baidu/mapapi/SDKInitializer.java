/*
 * Stand-in for com.baidu.mapapi.SDKInitializer of the Baidu map SDK (not available from a public
 * repository): initialisation keeps the application context, from which the map stand-ins load
 * their icons.
 */
package com.baidu.mapapi;

import android.content.Context;

public class SDKInitializer {
    private static Context context;

    public static void initialize(Context context) {
        SDKInitializer.context = context.getApplicationContext();
    }

    /** The context given to initialize (for the stand-ins' own use). */
    public static Context getContext() {
        return context;
    }
}
