/*
 * Stand-in for the iFlytek speech recognition SDK (com.iflytek.cloud), which is not served on
 * Maven Central and needs its native engine and cloud service. Only the members the app calls.
 * No recognition engine is present here, so a listening session ends in the SDK error path.
 */
package com.iflytek.cloud;

public interface InitListener {
    /** @param code 0 when initialisation succeeded */
    void onInit(int code);
}
