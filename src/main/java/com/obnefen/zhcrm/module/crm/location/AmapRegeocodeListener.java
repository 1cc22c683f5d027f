/*
 * Turns an AMap reverse-geocode reply into the activity's address list, but only while the
 * activity's mode is 1. Forward geocoding results are ignored. It hides the loading view, rebuilds
 * the shared addressItems list from the returned POIs in reply order, and hands that list to the
 * activity's adapter.
 */
package com.obnefen.zhcrm.module.crm.location;

import android.view.View;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeAddress;
import com.amap.api.services.geocoder.RegeocodeResult;

import java.util.ArrayList;
import java.util.List;

class AmapRegeocodeListener implements GeocodeSearch.OnGeocodeSearchListener {
    final SelectAddressActivity activity;

    AmapRegeocodeListener(SelectAddressActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onRegeocodeSearched(RegeocodeResult result, int rCode) {
        // 1: AMap mode
        if (activity.mode == 1) {
            // The loading view is hidden as soon as any reply arrives in this mode, even when the
            // code is non-zero or the result is empty, so a failed lookup does not leave it
            // showing.
            activity.lin_loading.setVisibility(View.GONE);
            // Only rCode 0 with a non-null result refreshes the list. Any other reply leaves the
            // previous items and adapter contents as they were.
            if (rCode == 0 && result != null) {
                RegeocodeAddress regeocodeAddress = result.getRegeocodeAddress();
                if (regeocodeAddress != null) {
                    List<PoiItem> poiList = regeocodeAddress.getPois();
                    // The list is cleared in place when it exists and created only on first use. A
                    // reply with no POIs therefore still refreshes the adapter, with an empty
                    // list.
                    if (activity.addressItems != null) {
                        activity.addressItems.clear();
                    } else {
                        activity.addressItems = new ArrayList<>();
                    }
                    if (poiList != null) {
                        for (int i = 0; i < poiList.size(); i++) {
                            PoiItem poiItem = poiList.get(i);
                            String name = poiItem.getTitle();
                            String address = poiItem.getSnippet();
                            LatLonPoint latLonPoint = poiItem.getLatLonPoint();
                            // Each PoiItem becomes one AddressItem, taking its title, snippet and
                            // coordinates.
                            SelectAddressActivity.AddressItem item = activity.new AddressItem();
                            item.setName(name);
                            item.setAddress(address);
                            item.setLatitude(latLonPoint.getLatitude());
                            item.setLongitude(latLonPoint.getLongitude());
                            activity.addressItems.add(item);
                        }
                    }
                    activity.addressAdapter.refreshList(activity.addressItems);
                }

            }
        }

    }

    @Override
    public void onGeocodeSearched(GeocodeResult result, int rCode) {
    }
}
