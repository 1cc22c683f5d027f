/*
 * Stand-in for com.b.a.i.b, the request parameters of an HTTP client library under obfuscated names
 * (OkGo 2.x shape: model.HttpParams): text parameters and files. A later value replaces an earlier one
 * under the same key.
 */
package com.b.a.i;

import com.net.http.model.HttpParams2;

import java.io.File;
import java.util.LinkedHashMap;

public class b implements HttpParams2 {

    /** Text parameters in the order they were put. */
    public final LinkedHashMap<String, String> urlParamsMap = new LinkedHashMap<String, String>();
    /** File parameters; a request that has any is sent as multipart/form-data. */
    public final LinkedHashMap<String, File> fileParamsMap = new LinkedHashMap<String, File>();

    public void a(String key, String value) {
        if (key != null && value != null) {
            urlParamsMap.put(key, value);
        }
    }

    /**
     * isReplace is ignored here, so a value always replaces; in OkGo, false keeps earlier values.
     */
    public void a(String key, String value, boolean... isReplace) {
        a(key, value);
    }

    public void a(String key, File file) {
        if (key != null && file != null) {
            fileParamsMap.put(key, file);
        }
    }

    @Override
    public void put(String key, String value, boolean... isReplace) {
        a(key, value);
    }
}
