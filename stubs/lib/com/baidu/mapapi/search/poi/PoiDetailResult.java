/*
 * Stand-in for com.baidu.mapapi.search.poi.PoiDetailResult of the Baidu map SDK (details of one
 * place; the stand-in search never gives one).
 */
package com.baidu.mapapi.search.poi;

import com.baidu.mapapi.search.core.SearchResult;

public class PoiDetailResult extends SearchResult {
}
