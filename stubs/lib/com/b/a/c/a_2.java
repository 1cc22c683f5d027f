/*
 * Stand-in for com.b.a.c.a_2, the request callback of an HTTP client library under obfuscated names
 * (OkGo 2.x shape: callback.AbsCallback). The request calls, on the main thread:
 * a(request) before it is sent; then a(result, call, response) on success or a(call, response, error)
 * on failure; then a(result, error) at the end. The project's callbacks override these steps also
 * under readable names, so each step here hands on to those names as well (they do nothing here).
 * a(response) turns the response into the result on the request's background thread.
 */
package com.b.a.c;

import okhttp3.Call;
import okhttp3.Response;

public abstract class a_2<T> implements com.b.a.d.a_2<T> {

    @Override
    public abstract T a(Response response) throws Exception;

    /** Before the request is sent. */
    public void a(com.b.a.j.b request) {
        onRequestStart(request);
        onStart(request);
    }

    /** The response was converted into a result. */
    public void a(T t, Call call, Response response) {
        onResponse(t, call, response);
        onSuccess(t, call, response);
        onResult(t, call, response);
    }

    /** The request failed, the server answered an error status, or the conversion failed. */
    public void a(Call call, Response response, Exception e) {
        onRequestError(call, response, e);
        onError(call, response, e);
        onFailure(call, response, e);
    }

    /** After success or failure; t is null on failure, e is null on success. */
    public void a(T t, Exception e) {
        onRequestFinished(t, e);
        onError(t, e);
    }

    public void onRequestStart(com.b.a.j.b request) {
    }

    public void onStart(com.b.a.j.b request) {
    }

    public void onResponse(T t, Call call, Response response) {
    }

    public void onSuccess(T t, Call call, Response response) {
    }

    public void onResult(T t, Call call, Response response) {
    }

    public void onRequestError(Call call, Response response, Exception e) {
    }

    public void onError(Call call, Response response, Exception e) {
    }

    public void onFailure(Call call, Response response, Exception e) {
    }

    public void onRequestFinished(T t, Exception e) {
    }

    public void onError(T t, Exception e) {
    }
}
