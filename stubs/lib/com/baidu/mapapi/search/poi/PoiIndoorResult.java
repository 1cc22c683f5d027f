/*
 * Stand-in for com.baidu.mapapi.search.poi.PoiIndoorResult of the Baidu map SDK (places inside a
 * building; the stand-in search never gives one).
 */
package com.baidu.mapapi.search.poi;

import com.baidu.mapapi.search.core.SearchResult;

public class PoiIndoorResult extends SearchResult {
}
