/*
 * Stand-in for com.b.a.a_2, the entry point of an HTTP client library under obfuscated names (OkGo 2.x
 * shape: OkGo): global settings (debug tag, timeouts, cache mode and time, common headers and
 * parameters) and a(url), which starts a POST request. Requests are handed on to okhttp3.
 */
package com.b.a;

import android.app.Application;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

public class a_2 {

    private static a_2 instance;

    private Application context;
    private String debugTag;
    private int connectTimeout = 60000;
    private int readTimeout = 60000;
    private int writeTimeout = 60000;
    private com.b.a.b.e cacheMode = com.b.a.b.e.NO_CACHE;
    private long cacheTime = -1L;
    private com.b.a.i.a_2 commonHeaders;
    private com.b.a.i.b commonParams;
    private OkHttpClient okHttpClient;

    /** Initialises the library with the application (OkGo.init). */
    public static void a(Application application) {
        a().context = application;
    }

    /** The single instance (OkGo.getInstance). */
    public static synchronized a_2 a() {
        if (instance == null) {
            instance = new a_2();
        }
        return instance;
    }

    /** Starts a POST request to the url (OkGo.post). */
    public static com.b.a.j.e a(String url) {
        return new com.b.a.j.e(url);
    }

    /** Logs each request under this tag (debug). */
    public a_2 b(String tag) {
        debugTag = tag;
        return this;
    }

    /** Connect timeout in milliseconds. */
    public a_2 c(int timeout) {
        connectTimeout = timeout;
        okHttpClient = null;
        return this;
    }

    /** Read timeout in milliseconds. */
    public a_2 a(int timeout) {
        readTimeout = timeout;
        okHttpClient = null;
        return this;
    }

    /** Write timeout in milliseconds. */
    public a_2 b(int timeout) {
        writeTimeout = timeout;
        okHttpClient = null;
        return this;
    }

    /** Cache mode; the stand-in keeps no cache, so only NO_CACHE is meant. */
    public a_2 a(com.b.a.b.e mode) {
        cacheMode = mode;
        return this;
    }

    /** Cache time (-1: never expires); unused while nothing is cached. */
    public a_2 a(long time) {
        cacheTime = time;
        return this;
    }

    /** Headers sent with every request. */
    public a_2 a(com.b.a.i.a_2 headers) {
        commonHeaders = headers;
        return this;
    }

    /** Parameters sent with every request. */
    public a_2 a(com.b.a.i.b params) {
        commonParams = params;
        return this;
    }

    public String debugTag() {
        return debugTag;
    }

    public com.b.a.i.a_2 commonHeaders() {
        return commonHeaders;
    }

    public com.b.a.i.b commonParams() {
        return commonParams;
    }

    public synchronized OkHttpClient okHttpClient() {
        if (okHttpClient == null) {
            okHttpClient = new OkHttpClient.Builder()
                    .connectTimeout(connectTimeout, TimeUnit.MILLISECONDS)
                    .readTimeout(readTimeout, TimeUnit.MILLISECONDS)
                    .writeTimeout(writeTimeout, TimeUnit.MILLISECONDS)
                    .build();
        }
        return okHttpClient;
    }
}
