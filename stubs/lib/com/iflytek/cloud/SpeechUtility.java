/*
 * Stand-in for the iFlytek speech recognition SDK (com.iflytek.cloud), which is not served on
 * Maven Central and needs its native engine and cloud service. Only the members the app calls.
 * No recognition engine is present here, so a listening session ends in the SDK error path.
 */
package com.iflytek.cloud;

import android.content.Context;

public class SpeechUtility {
    private static SpeechUtility utility;

    /** @param params "appid=..." */
    public static SpeechUtility createUtility(Context context, String params) {
        if (utility == null) {
            utility = new SpeechUtility();
        }
        return utility;
    }
}
