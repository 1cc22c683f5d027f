/*
 * Stand-in for com.b.a.j.e, the POST request of an HTTP client library under obfuscated names
 * (OkGo 2.x shape: request.PostRequest). Chained setters, then a(callback) sends it (execute).
 */
package com.b.a.j;

public class e extends b {

    public e(String url) {
        super(url);
    }

    /** The request's tag (the screen or service that sent it). */
    public e a(Object tag) {
        this.tag = tag;
        return this;
    }

    /** Connect, read and write timeout of this request, in milliseconds. */
    public e a(long timeout) {
        this.timeout = timeout;
        return this;
    }

    /** Adds the parameters; a later value replaces an earlier one under the same key. */
    public e a(com.b.a.i.b params) {
        this.params.urlParamsMap.putAll(params.urlParamsMap);
        this.params.fileParamsMap.putAll(params.fileParamsMap);
        return this;
    }

    /** Sends the request; the callback gets the result on the main thread. */
    public <T> void a(com.b.a.c.a_2<T> callback) {
        execute(callback);
    }
}
