/*
 * Stand-in for the Baidu map SDK's reverse geocode answer: the places near the point.
 */
package com.baidu.mapapi.search.geocode;

import com.baidu.mapapi.search.core.PoiInfo;

import java.util.ArrayList;
import java.util.List;

public class ReverseGeoCodeResult {
    final List<PoiInfo> poiList = new ArrayList<>();
    String address;

    public String getAddress() {
        return address;
    }

    public List<PoiInfo> getPoiList() {
        return poiList;
    }
}
