/*
 * Stand-in for com.b.a.b.e, the cache mode of an HTTP client library under obfuscated names (OkGo 2.x
 * shape: cache.CacheMode). Only the mode the project sets; the stand-in keeps no cache.
 */
package com.b.a.b;

public enum e {
    NO_CACHE
}
