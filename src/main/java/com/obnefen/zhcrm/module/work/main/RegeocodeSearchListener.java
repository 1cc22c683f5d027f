package com.obnefen.zhcrm.module.work.main;

import android.text.TextUtils;

import com.amap.api.services.core.PoiItem;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeAddress;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.obnefen.zhcrm.config.AppLog;

import java.util.ArrayList;
import java.util.List;

/**
 * AMap reverse-geocode result handler that rebuilds the address and POI title list.
 */
class RegeocodeSearchListener
    implements GeocodeSearch.OnGeocodeSearchListener
{

    final MapDetailActivity activity;

    RegeocodeSearchListener(MapDetailActivity mapdetailactivity)
    {
        activity = mapdetailactivity;
    }

    @Override
    public void onGeocodeSearched(GeocodeResult geocoderesult, int i)
    {
    }

    @Override
    public void onRegeocodeSearched(RegeocodeResult regeocoderesult, int i)
    {
        // only handled while the AMap map is active
        if (activity.mapType == 1)
        {
            AppLog.log("code = " + i);
            // AMap reports success with code 0; any other code leaves the list unchanged.
            if (i == 0 && regeocoderesult != null)
            {
                RegeocodeAddress regeocodeaddress = regeocoderesult.getRegeocodeAddress();
                if (regeocodeaddress != null)
                {
                    String s = regeocodeaddress.getFormatAddress();
                    AppLog.log("addr = " + s);
                    if (activity.poiList == null)
                        activity.poiList = new ArrayList();
                    else
                        activity.poiList.clear();
                    // With an empty address, poiList stays empty after the clear and no POI titles
                    // are added.
                    if (!TextUtils.isEmpty(s))
                    {
                        // The marker is only redrawn when the address is new, ignoring case, so a
                        // repeated result does not redraw it.
                        if (TextUtils.isEmpty(activity.address) || !s.equalsIgnoreCase(activity.address))
                        {
                            activity.address = s;
                            activity.showAddressMarker(s);
                        }
                        // The stored address comes first, followed by the POI titles.
                        activity.poiList.add(activity.address);
                        List list = regeocodeaddress.getPois();
                        if (regeocoderesult != null && list != null && !list.isEmpty())
                        {
                            int j = 0;
                            while (j < list.size())
                            {
                                PoiItem poiitem = (PoiItem)list.get(j);
                                activity.poiList.add(poiitem.getTitle());
                                j++;
                            }
                        }
                    }
                }
            }
            // Counted for every AMap result while this map is active, including failures.
            activity.locateAttempts = 1 + activity.locateAttempts;
        }
    }
}
