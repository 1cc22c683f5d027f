/*
 * Stand-in for the Baidu tracking SDK (com.baidu.trace): asked for extra attributes of each
 * gathered position, and told of failed requests.
 */
package com.baidu.trace;

import java.util.Map;

public abstract class OnTrackListener {
    public abstract void onRequestFailedCallback(String message);

    public Map<String, String> onTrackAttrCallback() {
        return null;
    }
}
