/*
 * Stand-in for com.net.http.model.HttpParams2, a renamed variant of the HTTP client library's request
 * parameters (OkGo 2.x HttpParams shape). Only the member the project calls. Implemented by
 * com.b.a.i.b, which the callers pass where this type is asked for.
 */
package com.net.http.model;

public interface HttpParams2 {

    /** Puts a text parameter; the value replaces any earlier one under the same key. */
    void put(String key, String value, boolean... isReplace);
}
