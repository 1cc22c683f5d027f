/*
 * Stand-in for com.b.a.d.a_2, the response converter of an HTTP client library under obfuscated names
 * (OkGo 2.x shape: convert.Converter).
 */
package com.b.a.d;

import okhttp3.Response;

public interface a_2<T> {

    /** Turns the response into the callback's result; runs on the request's background thread. */
    T a(Response response) throws Exception;
}
