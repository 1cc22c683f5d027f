package com.obnefen.zhcrm.module.work.track.fragment;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.model.LatLng;

/**
 * A tap on the track map off the flags closes the shown place.
 */
class MapClickListener implements BaiduMap.OnMapClickListener {
	final TrackMapFragment fragment;

	MapClickListener(TrackMapFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onMapClick(LatLng point) {
		// Any tap off a marker hides the window; marker taps go to MapMarkerClickListener instead.
		fragment.map.hideInfoWindow();
	}
}
