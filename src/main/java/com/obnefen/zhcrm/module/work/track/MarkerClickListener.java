/*
 * Handles a tap on a map marker by refreshing the upload screen's markers at that marker's
 * position and opening the track info window there.
 */
package com.obnefen.zhcrm.module.work.track;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.model.LatLng;

final class MarkerClickListener implements BaiduMap.OnMarkerClickListener {
	final TrackUploadActivity activity;

	MarkerClickListener(TrackUploadActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onMarkerClick(Marker marker) {
		LatLng latLng = marker.getPosition();
		activity.updateMarkers(latLng, false);
		activity.showTrackInfoWindow(latLng);
		// Returning true marks the click as handled by this listener.
		return true;
	}
}
