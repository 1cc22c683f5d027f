/*
 * Turns AMap reverse-geocode results into the map screen's address and candidate list; forward
 * geocode results are ignored. While the AMap map is active, a successful result replaces poiList
 * with the formatted address followed by the title of each nearby POI, and moves the marker when
 * the address has changed. Each callback in AMap mode, successful or not, adds one to
 * locateAttempts.
 */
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

class RegeocodeSearchListener
    implements GeocodeSearch.OnGeocodeSearchListener
{

    final MapDetailActivity activity;

    RegeocodeSearchListener(MapDetailActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onGeocodeSearched(GeocodeResult result, int rCode)
    {
    }

    @Override
    public void onRegeocodeSearched(RegeocodeResult result, int rCode)
    {
        // only handled while the AMap map is active
        if (activity.mapType == 1)
        {
            AppLog.log("code = " + rCode);
            // rCode 0 is the only code treated as success here; any other code leaves poiList
            // untouched.
            if (rCode == 0 && result != null)
            {
                RegeocodeAddress regeocodeAddress = result.getRegeocodeAddress();
                if (regeocodeAddress != null)
                {
                    String formatAddress = regeocodeAddress.getFormatAddress();
                    AppLog.log("addr = " + formatAddress);
                    // The list is reset even when the address turns out to be empty, so an empty
                    // formatted address leaves poiList empty.
                    if (activity.poiList == null)
                        activity.poiList = new ArrayList();
                    else
                        activity.poiList.clear();
                    if (!TextUtils.isEmpty(formatAddress))
                    {
                        // The comparison ignores case, so "Main St" arriving after "main st" keeps
                        // the old text and marker, and that old text heads the list.
                        if (TextUtils.isEmpty(activity.address) || !formatAddress.equalsIgnoreCase(activity.address))
                        {
                            activity.address = formatAddress;
                            activity.showAddressMarker(formatAddress);
                        }
                        activity.poiList.add(activity.address);
                        List pois = regeocodeAddress.getPois();
                        if (result != null && pois != null && !pois.isEmpty())
                        {
                            int j = 0;
                            while (j < pois.size())
                            {
                                PoiItem poiItem = (PoiItem)pois.get(j);
                                activity.poiList.add(poiItem.getTitle());
                                j++;
                            }
                        }
                    }
                }
            }
            activity.locateAttempts = 1 + activity.locateAttempts;
        }
    }
}
