/*
 * Receives AMap reverse-geocode results for OutSideSignActivity and turns the nearby POIs into the
 * activity's addressList, which it then pushes to addressAdapter. It writes straight into the
 * activity's fields, so it shares addressList, lin_loading and addressAdapter with
 * BaiduGeoCoderResultListener. The mapType check decides which of the two listeners may touch
 * them.
 */
package com.obnefen.zhcrm.module.work.track;

import android.view.View;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeAddress;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.obnefen.zhcrm.module.crm.customobject.model.Statistic;

import java.util.ArrayList;
import java.util.List;

class AmapGeocodeSearchListener implements GeocodeSearch.OnGeocodeSearchListener {

    final OutSideSignActivity activity;

    AmapGeocodeSearchListener(OutSideSignActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onGeocodeSearched(GeocodeResult geocodeResult, int rCode) {

    }

    @Override
    public void onRegeocodeSearched(RegeocodeResult regeocodeResult, int rCode) {
        // Results are dropped unless mapType is 1, the value set when the AMap icon is chosen, so
        // an AMap reply that arrives after a switch to Baidu cannot overwrite the list.
        if(activity.mapType != 1){
            return;
        }
        activity.lin_loading.setVisibility(View.GONE);
        // rCode 0 is taken as success; on any other code or a null result the loading view is
        // still hidden, but the list and adapter stay as they were.
        if (rCode == 0 && regeocodeResult != null) {

            RegeocodeAddress regeocodeAddress = regeocodeResult
                    .getRegeocodeAddress();
            if (regeocodeAddress != null) {

                List<PoiItem> poiItems = regeocodeAddress.getPois();

                // An existing list is cleared and reused rather than replaced, so any holder of
                // the same reference sees the new contents.
                if (activity.addressList != null) {
                    activity.addressList.clear();
                } else {
                    activity.addressList = new ArrayList<>();
                }

                if (poiItems != null) {
                    for (int j = 0; j < poiItems.size(); j++) {
                        PoiItem poiItem = poiItems.get(j);
                        String title = poiItem.getTitle();
                        String text = poiItem.getSnippet();
                        LatLonPoint point = poiItem.getLatLonPoint();

                        // Statistic is reused as an address row: label holds the POI title, unit
                        // the snippet, total the latitude and average the longitude;
                        // TrackPoiItemClickListener later reads the label back.
                        Statistic address = new Statistic();
                        address.setLabel(title);
                        address.setUnit(text);
                        address.setTotal(point.getLatitude());
                        address.setAverage(point.getLongitude());

                        activity.addressList.add(address);
                    }
                }

                // The adapter is refreshed even when there were no POIs, so the cleared list
                // empties the view.
                activity.addressAdapter.refreshList(activity.addressList);
            }
        }
    }
}
