/*
 * Stand-in for the iFlytek speech recognition SDK (com.iflytek.cloud), which is not served on
 * Maven Central and needs its native engine and cloud service. Only the members the app calls.
 * No recognition engine is present here, so a listening session ends in the SDK error path.
 */
package com.iflytek.cloud;

public class RecognizerResult {
    private final String resultString;

    public RecognizerResult(String resultString) {
        this.resultString = resultString;
    }

    /** the JSON text of the result ({"ws":[{"cw":[{"w":...}]}]}) */
    public String getResultString() {
        return resultString;
    }
}
