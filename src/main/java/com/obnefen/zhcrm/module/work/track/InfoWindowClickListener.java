/*
 * Handles a tap on a map info window by refreshing the upload screen's markers at the position
 * captured when the listener was built, then hiding the window.
 */
package com.obnefen.zhcrm.module.work.track;

import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.model.LatLng;

final class InfoWindowClickListener implements InfoWindow.OnInfoWindowClickListener {
	final TrackUploadActivity activity;
	final LatLng position;

	InfoWindowClickListener(TrackUploadActivity activity, LatLng position) {
		this.activity = activity;
		this.position = position;
	}

	@Override
	public void onInfoWindowClick() {
		activity.updateMarkers(position, false);
		activity.baiduMap.hideInfoWindow();
	}
}
