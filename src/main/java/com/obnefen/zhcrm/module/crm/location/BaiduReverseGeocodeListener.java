/*
 * Baidu counterpart of the AMap listener. While the activity's mode is 0, it turns a
 * reverse-geocode reply's POI list into the shared addressItems list and refreshes the adapter.
 * Forward geocoding results are ignored.
 */
package com.obnefen.zhcrm.module.crm.location;

import android.view.View;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;

import java.util.ArrayList;
import java.util.List;

class BaiduReverseGeocodeListener implements OnGetGeoCoderResultListener {
    final SelectAddressActivity activity;

    BaiduReverseGeocodeListener(SelectAddressActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onGetGeoCodeResult(GeoCodeResult result) {
    }

    @Override
    public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
        // 0: Baidu mode
        if (activity.mode == 0) {
            // There is no error-code check here. Any reply in this mode hides the loading view and
            // rebuilds the list, so an absent or empty POI list yields an empty list.
            activity.lin_loading.setVisibility(View.GONE);
            List<PoiInfo> poiList = result.getPoiList();
            // The existing list is reused by clearing it, and is created only on first use.
            if (activity.addressItems != null) {
                activity.addressItems.clear();
            } else {
                activity.addressItems = new ArrayList<>();
            }
            if (poiList != null && poiList.size() != 0) {
                for (int i = 0; i < poiList.size(); i++) {
                    PoiInfo poiInfo = poiList.get(i);
                    String name = poiInfo.name;
                    String address = poiInfo.address;
                    LatLng location = poiInfo.location;
                    // One AddressItem is made per PoiInfo, in reply order, with latitude and
                    // longitude taken from its location.
                    SelectAddressActivity.AddressItem item = activity.new AddressItem();
                    item.setName(name);
                    item.setAddress(address);
                    item.setLatitude(location.latitude);
                    item.setLongitude(location.longitude);
                    activity.addressItems.add(item);
                }
            }
            // This is called even when no POIs came back, so the adapter is refreshed with the
            // cleared list rather than keeping entries for the previous centre.
            activity.addressAdapter.refreshList(activity.addressItems);

        }
    }
}
