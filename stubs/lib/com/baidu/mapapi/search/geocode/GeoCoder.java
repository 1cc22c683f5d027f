/*
 * Stand-in for the Baidu map SDK's geocoder (com.baidu.mapapi.search.geocode.GeoCoder): there is
 * no geocoding service here, so a reverse geocode answers, on the main thread, with the address
 * of the location setting (system properties zhcrm.location.addr and zhcrm.location.poi) as one
 * place at the asked point, and as the point's address.
 */
package com.baidu.mapapi.search.geocode;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.search.core.PoiInfo;

public class GeoCoder {
    private OnGetGeoCoderResultListener listener;

    public static GeoCoder newInstance() {
        return new GeoCoder();
    }

    public void setOnGetGeoCodeResultListener(OnGetGeoCoderResultListener listener) {
        this.listener = listener;
    }

    public boolean reverseGeoCode(ReverseGeoCodeOption option) {
        final ReverseGeoCodeResult result = new ReverseGeoCodeResult();
        result.address = System.getProperty("zhcrm.location.addr", "广东省深圳市南山区科技园");
        PoiInfo poi = new PoiInfo();
        poi.address = System.getProperty("zhcrm.location.addr", "广东省深圳市南山区科技园");
        poi.name = System.getProperty("zhcrm.location.poi", "科技园");
        poi.location = option.location;
        result.poiList.add(poi);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onGetReverseGeoCodeResult(result);
                }
            }
        });
        return true;
    }

    /** Releases the geocoder: no answer comes after this. */
    public void destroy() {
        listener = null;
    }
}
