/*
 * Keeps the activity's picked point and marker in step with the Baidu map camera, and starts a
 * reverse-geocode lookup once the camera stops. While the map moves, it only updates latitude,
 * longitude and an existing marker. On finish it shows the loading view, sets mapCenter, creates
 * the marker on first use, and sends the lookup to Baidu or AMap depending on mode. The matching
 * geocode listener for that mode later hides the loading view and fills the address list.
 */
package com.obnefen.zhcrm.module.crm.location;

import android.view.View;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;

class MapStatusChangeListener implements BaiduMap.OnMapStatusChangeListener {
    final SelectAddressActivity activity;

    MapStatusChangeListener(SelectAddressActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onMapStatusChange(MapStatus mapStatus) {
        // This is called repeatedly during a drag, and no lookup is issued here, so the address
        // list changes only after the gesture ends.
        LatLng latLng = mapStatus.target;
        activity.latitude = latLng.latitude;
        activity.longitude = latLng.longitude;
        LatLng latLng2 = new LatLng(activity.latitude, activity.longitude);
        // The marker may not exist yet, because it is only created in onMapStatusChangeFinish.
        if (activity.marker != null) {
            activity.marker.setPosition(latLng2);
        }
    }

    @Override
    public void onMapStatusChangeFinish(MapStatus mapStatus) {
        // The loading view is shown before the request, and the geocode listener for the active
        // mode hides it again.
        activity.lin_loading.setVisibility(View.VISIBLE);
        LatLng latLng = mapStatus.target;
        activity.latitude = latLng.latitude;
        activity.longitude = latLng.longitude;
        activity.mapCenter = new LatLng(activity.latitude, activity.longitude);
        // The first finish adds the marker as an overlay at the centre; later finishes just move
        // it, so this listener adds only one marker.
        if (activity.marker == null) {
            MarkerOptions option = new MarkerOptions().position(activity.mapCenter).icon(activity.markerIcon);
            activity.marker = (Marker) activity.baiduMap.addOverlay(option);
            activity.marker.setIcon(activity.markerIcon);
        } else {
            activity.marker.setPosition(activity.mapCenter);
        }
        // 0: Baidu mode, otherwise AMap
        if (activity.mode == 0) {
            activity.geoCoder.reverseGeoCode((new ReverseGeoCodeOption()).location(new LatLng(activity.latitude, activity.longitude)));
        } else {
            // The camera point comes from the Baidu map, so it is passed through bd09ToGcj02
            // before going to AMap. Index 0 is used as latitude and index 1 as longitude.
            double[] doubles = activity.bd09ToGcj02(activity.latitude, activity.longitude);
            LatLonPoint latLonPoint = new LatLonPoint(doubles[0], doubles[1]);
            // This asks for POIs within 200 metres of the point, with the point marked as
            // "autonavi" coordinates.
            RegeocodeQuery query = new RegeocodeQuery(latLonPoint, 200.0f, "autonavi");
            activity.geocodeSearch.getFromLocationAsyn(query);
        }
    }

    @Override
    public void onMapStatusChangeStart(MapStatus mapStatus) {
    }
}
