/*
 * Keeps the activity's centre coordinates and centre marker in step with the map camera. While the
 * map moves, the marker follows the centre. When the movement ends, the centre is also saved as
 * location and searchNearby runs for it. The marker is created on the first change if none exists
 * and is moved after that.
 */
package com.obnefen.zhcrm.module.crm.customobject.activity;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.model.LatLng;

class MapStatusListener implements BaiduMap.OnMapStatusChangeListener {
    final NearByCustomerActivity activity;

    MapStatusListener(NearByCustomerActivity activity) {
        this.activity = activity;
    }

    /**
     * Nothing is tracked when movement starts; the first change callback does the work.
     */
    @Override
    public void onMapStatusChangeStart(MapStatus mapStatus) {

    }

    @Override
    public void onMapStatusChange(MapStatus mapStatus) {
        LatLng target = mapStatus.target;
        activity.latitude = target.latitude;
        activity.longitude = target.longitude;
        LatLng centerLat = new LatLng(activity.latitude, activity.longitude);
        if (null == activity.locationMarker) {
            MarkerOptions ooA = new MarkerOptions().position(centerLat).icon(activity.locationIcon);
            activity.locationMarker = (Marker) (activity.baiduMap.addOverlay(ooA));
            activity.locationMarker.setIcon(activity.locationIcon);
        } else {
            activity.locationMarker.setPosition(centerLat);
        }
    }

    @Override
    public void onMapStatusChangeFinish(MapStatus mapStatus) {
        LatLng target = mapStatus.target;
        activity.latitude = target.latitude;
        activity.longitude = target.longitude;
        activity.location = new LatLng(activity.latitude, activity.longitude);
        if (null == activity.locationMarker) {
            MarkerOptions ooA = new MarkerOptions().position(activity.location).icon(activity.locationIcon);
            activity.locationMarker = (Marker) (activity.baiduMap.addOverlay(ooA));
            activity.locationMarker.setIcon(activity.locationIcon);
        } else {
            activity.locationMarker.setPosition(activity.location);
        }
        // The search runs only once a gesture has finished, not for every intermediate change, so
        // dragging does not send a request per frame.
        activity.searchNearby(activity.latitude, activity.longitude);
    }

}
