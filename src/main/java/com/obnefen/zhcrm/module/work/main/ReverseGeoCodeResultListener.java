/*
 * Turns Baidu reverse-geocode results into the map screen's address and candidate list; forward
 * geocode results are ignored. While the Baidu map is active, each result replaces poiList with
 * the address, when there is one, followed by the name of each nearby POI, and counts one more
 * locate attempt.
 */
package com.obnefen.zhcrm.module.work.main;

import android.text.TextUtils;

import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.obnefen.zhcrm.config.AppLog;

import java.util.ArrayList;

class ReverseGeoCodeResultListener
    implements OnGetGeoCoderResultListener
{

    final MapDetailActivity activity;

    ReverseGeoCodeResultListener(MapDetailActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onGetGeoCodeResult(GeoCodeResult result)
    {
    }

    @Override
    public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result)
    {
        // only handled while the Baidu map is active
        if (activity.mapType == 0)
        {
            // getAddress is only called when the result is not null.
            String address = result == null ? null : result.getAddress();
            AppLog.log("result.getAddress()--" + address);
            AppLog.log("-----\u83B7\u53D6POI\u68C0\u7D22\u7ED3\u679C-----");
            // The list is reset on every callback, including a null result, which leaves it empty.
            if (activity.poiList == null)
                activity.poiList = new ArrayList();
            else
                activity.poiList.clear();
            // Unlike the AMap listener, a non-empty address always replaces the stored one and
            // redraws the marker, even when it has not changed.
            if (!TextUtils.isEmpty(address))
            {
                activity.address = address;
                activity.showAddressMarker(address);
                activity.poiList.add(address);
            }
            // POI names are added even when the address is empty, so the list can start with a POI
            // rather than the address.
            if (result != null && result.getPoiList() != null && !result.getPoiList().isEmpty())
            {
                for (int i = 0; i < result.getPoiList().size(); i++)
                {
                    PoiInfo poiInfo = result.getPoiList().get(i);
                    activity.poiList.add(poiInfo.name);
                }
            }
            AppLog.log("-----\u83B7\u53D6POI\u68C0\u7D22\u7ED3\u679C-----");
            activity.locateAttempts = 1 + activity.locateAttempts;
        }
    }
}
