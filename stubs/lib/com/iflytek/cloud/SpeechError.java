/*
 * Stand-in for the iFlytek speech recognition SDK (com.iflytek.cloud), which is not served on
 * Maven Central and needs its native engine and cloud service. Only the members the app calls.
 * No recognition engine is present here, so a listening session ends in the SDK error path.
 */
package com.iflytek.cloud;

public class SpeechError extends Exception {
    private final int errorCode;

    public SpeechError(int errorCode, String description) {
        super(description);
        this.errorCode = errorCode;
    }

    /** @param withCode whether the error code is appended */
    public String getPlainDescription(boolean withCode) {
        return withCode ? getMessage() + "(错误码:" + errorCode + ")" : getMessage();
    }
}
