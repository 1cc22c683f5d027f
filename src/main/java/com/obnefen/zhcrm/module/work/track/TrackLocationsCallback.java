/*
 * Handles the network response for the upload screen's location list. It parses the "entities"
 * array under "locations" into the activity's tracks, shows the dropdown icon only when at least
 * one track came back, then displays the first track.
 */
package com.obnefen.zhcrm.module.work.track;

import android.view.View;

import com.obnefen.zhcrm.bean.RealtimeLocation;
import com.obnefen.zhcrm.net.core.NetListener;
import com.obnefen.zhcrm.net.core.NetResponse;

import org.json.JSONObject;

final class TrackLocationsCallback extends NetListener {
	final TrackUploadActivity activity;

	TrackLocationsCallback(TrackUploadActivity activity) {
		this.activity = activity;
	}

	@Override
	public void netSuccess(NetResponse response) {
		final JSONObject responseData = response.json.optJSONObject("locations");
		activity.tracks = RealtimeLocation.parseList(responseData.optJSONArray("entities"));
		// A null or empty parse result hides the icon, so the dropdown can't be opened when there
		// are no entries.
		if (activity.tracks != null && activity.tracks.size() > 0) {
			activity.iv_icon_click.setVisibility(View.VISIBLE);
		} else {
			activity.iv_icon_click.setVisibility(View.GONE);
		}
		// The first track is shown after the track list is replaced, so it reflects the new
		// data.
		activity.showFirstTrack();
	}
}
