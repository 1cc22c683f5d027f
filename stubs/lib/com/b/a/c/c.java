/*
 * Stand-in for com.b.a.c.c, the text callback of an HTTP client library under obfuscated names
 * (OkGo 2.x shape: callback.StringCallback): the result is the response body as text.
 */
package com.b.a.c;

import okhttp3.Response;

public abstract class c extends a_2<String> {

    @Override
    public String a(Response response) throws Exception {
        String body = response.body().string();
        response.close();
        return body;
    }
}
