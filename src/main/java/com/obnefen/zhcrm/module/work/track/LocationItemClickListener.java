/*
 * Handles a pick from the upload screen's location dropdown by closing the popup and rejecting
 * entries that have no position. Otherwise it makes the entry the selected track and shows its
 * status, its markers and an info window at its realtime point.
 */
package com.obnefen.zhcrm.module.work.track;

import android.view.View;
import android.widget.AdapterView;

import com.obnefen.zhcrm.utils.CommonUtils;

final class LocationItemClickListener implements AdapterView.OnItemClickListener {
	final TrackUploadActivity activity;

	LocationItemClickListener(TrackUploadActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The dropdown is dismissed and its icon deselected before the null checks, so any click
		// closes the dropdown, even one that is then ignored.
		if (activity.popupWindow != null) {
			activity.iv_icon_click.setSelected(false);
			activity.popupWindow.dismiss();
		}
		if (view == null || parent == null) {
			return;
		}
		if (activity.hasNoLocation(position)) {
			// 未获取到位置
			CommonUtils.showInfoMsg((CharSequence) "未获取到位置！");
			return;
		}
		// selectedTrack is a static field, so the choice is read through the class rather than
		// through this activity instance.
		TrackUploadActivity.selectedTrack = activity.tracks.get(position);
		activity.showTrackStatus(TrackUploadActivity.selectedTrack);
		activity.updateMarkers(TrackUploadActivity.selectedTrack.getRealtimePoint().getLatLng(), false);
		activity.showTrackInfoWindow(TrackUploadActivity.selectedTrack.getRealtimePoint().getLatLng());

	}

}
