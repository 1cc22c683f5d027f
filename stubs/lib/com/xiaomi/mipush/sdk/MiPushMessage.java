/*
 * Stand-in for the Xiaomi push SDK's message (com.xiaomi.mipush.sdk), a vendor-hosted push service
 * that cannot be had here: the content of a pushed message.
 */
package com.xiaomi.mipush.sdk;

public class MiPushMessage {
    private String content;

    public MiPushMessage(String content) {
        this.content = content;
    }

    public String getContent() {
        return content;
    }

    @Override
    public String toString() {
        return "MiPushMessage{content=" + content + "}";
    }
}
