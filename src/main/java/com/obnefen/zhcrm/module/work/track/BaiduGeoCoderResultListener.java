/*
 * Fills OutSideSignActivity's addressList from a Baidu reverse-geocode result and refreshes
 * addressAdapter, in the same way as the AMap listener but gated on mapType 0. Each POI's name,
 * address and location become one Statistic row.
 */
package com.obnefen.zhcrm.module.work.track;

import android.view.View;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.obnefen.zhcrm.module.crm.customobject.model.Statistic;

import java.util.ArrayList;
import java.util.List;

class BaiduGeoCoderResultListener implements OnGetGeoCoderResultListener {

    final OutSideSignActivity activity;

    BaiduGeoCoderResultListener(OutSideSignActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onGetGeoCodeResult(GeoCodeResult result) {
    }

    @Override
    public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
        // Only acts when mapType is 0, the value set when the Baidu icon is picked.
        if(activity.mapType != 0){
            return;
        }
        activity.lin_loading.setVisibility(View.GONE);
        List<PoiInfo> poiInfos = result.getPoiList();

        if (activity.addressList != null) {
            activity.addressList.clear();
        } else {
            activity.addressList = new ArrayList<>();
        }

        // A null or empty POI list leaves addressList cleared, and the refresh below then shows an
        // empty list.
        if (poiInfos != null && poiInfos.size() != 0) {
            for (int i = 0; i < poiInfos.size(); i++) {
                PoiInfo poiInfo = poiInfos.get(i);
                String title = poiInfo.name;
                String text = poiInfo.address;
                LatLng point = poiInfo.location;

                // Same field mapping as the AMap listener: label is the name, unit the address,
                // total the latitude, average the longitude.
                Statistic address = new Statistic();
                address.setLabel(title);
                address.setUnit(text);
                address.setTotal(point.latitude);
                address.setAverage(point.longitude);

                activity.addressList.add(address);
            }
        }

        activity.addressAdapter.refreshList(activity.addressList);
    }

}
