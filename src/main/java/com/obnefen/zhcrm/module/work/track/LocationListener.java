package com.obnefen.zhcrm.module.work.track;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;

/**
 * Keeps the field track screen's latest fix (x_index latitude, y_index longitude, address); while
 * a record waits for a fix (locateState set) the first valid one is sent.
 */
class LocationListener implements BDLocationListener {
	final TrackActivity activity;

	LocationListener(TrackActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onReceiveLocation(BDLocation location) {
		if (location == null) {
			return;
		}
		// Every fix is stored, valid or not; hasValidLocation only decides whether one is sent.
		activity.xIndex = location.getLatitude();
		activity.yIndex = location.getLongitude();
		activity.address = location.getAddrStr();
		// A locateState of -1 means no record is waiting for a fix.
		if (activity.locateState != -1 && activity.hasValidLocation()) {
			activity.uploadTrack(true);
		}
	}
}
