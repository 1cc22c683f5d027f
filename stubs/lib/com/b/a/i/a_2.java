/*
 * Stand-in for com.b.a.i.a_2, the request headers of an HTTP client library under obfuscated names
 * (OkGo 2.x shape: model.HttpHeaders). The project only creates an empty set as the common headers.
 */
package com.b.a.i;

import java.util.LinkedHashMap;

public class a_2 {

    /** Header name to value, sent with every request when set as the common headers. */
    public final LinkedHashMap<String, String> headersMap = new LinkedHashMap<String, String>();
}
