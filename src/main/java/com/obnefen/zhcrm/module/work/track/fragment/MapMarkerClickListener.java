package com.obnefen.zhcrm.module.work.track.fragment;

import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.Marker;
import com.obnefen.zhcrm.R;
import com.obnefen.zhcrm.bean.TrackInfoBean;

/**
 * A tapped flag on the track map shows its place (start and end time, address) above it.
 */
class MapMarkerClickListener implements BaiduMap.OnMarkerClickListener {
	final TrackMapFragment fragment;

	MapMarkerClickListener(TrackMapFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public boolean onMarkerClick(Marker marker) {
		// Markers are matched by position, so markerPoints and markerData must be index-aligned.
		// When two flags share a point, the first one's data shows.
		int index = fragment.markerPoints.indexOf(marker.getPosition());
		if (index < 0 || fragment.markerData == null || index >= fragment.markerData.size()) {
			// Returning false lets the map handle the tap as usual.
			return false;
		}
		TextView text = new TextView(fragment.getActivity());
		text.setBackgroundResource(R.drawable.bg_icon_sign);
		text.setTextColor(fragment.getResources().getColor(R.color.white));
		TrackInfoBean.TrackPoint point = fragment.markerData.get(index);
		text.setText("时间: " + point.getStartTime() + " ~ " + point.getEndTime() + "\n地点: " + point.getAddress());
		fragment.map.showInfoWindow(new InfoWindow(BitmapDescriptorFactory.fromView(text), marker.getPosition(), -47, null));
		return true;
	}
}
