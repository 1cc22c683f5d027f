package com.obnefen.zhcrm.module.work.main;

import android.text.TextUtils;

import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.obnefen.zhcrm.config.AppLog;

import java.util.ArrayList;

/**
 * Baidu reverse-geocode result handler that rebuilds the address and POI name list.
 */
class ReverseGeoCodeResultListener
    implements OnGetGeoCoderResultListener
{

    final MapDetailActivity activity;

    ReverseGeoCodeResultListener(MapDetailActivity mapdetailactivity)
    {
        activity = mapdetailactivity;
    }

    @Override
    public void onGetGeoCodeResult(GeoCodeResult geocoderesult)
    {
    }

    @Override
    public void onGetReverseGeoCodeResult(ReverseGeoCodeResult reversegeocoderesult)
    {
        // only handled while the Baidu map is active
        if (activity.mapType == 0)
        {
            // getAddress is only called when the result is not null.
            String s = reversegeocoderesult == null ? null : reversegeocoderesult.getAddress();
            AppLog.log("result.getAddress()--" + s);
            AppLog.log("-----\u83B7\u53D6POI\u68C0\u7D22\u7ED3\u679C-----");
            if (activity.poiList == null)
                activity.poiList = new ArrayList();
            else
                activity.poiList.clear();
            if (!TextUtils.isEmpty(s))
            {
                activity.address = s;
                activity.showAddressMarker(s);
                // The address, when present, goes first, followed by the POI names.
                activity.poiList.add(s);
            }
            if (reversegeocoderesult != null && reversegeocoderesult.getPoiList() != null && !reversegeocoderesult.getPoiList().isEmpty())
            {
                for (int i = 0; i < reversegeocoderesult.getPoiList().size(); i++)
                {
                    PoiInfo poiinfo = reversegeocoderesult.getPoiList().get(i);
                    activity.poiList.add(poiinfo.name);
                }
            }
            AppLog.log("-----\u83B7\u53D6POI\u68C0\u7D22\u7ED3\u679C-----");
            // The attempt count grows on every Baidu result, even one with no address.
            activity.locateAttempts = 1 + activity.locateAttempts;
        }
    }
}
