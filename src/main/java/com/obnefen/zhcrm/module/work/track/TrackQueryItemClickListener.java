/*
 * Handles a pick from the query screen's employee list by closing the dropdown and making the pick
 * the current track. It then fills in the name, the track status and the avatar, and loads that
 * user's track data.
 */
package com.obnefen.zhcrm.module.work.track;

import android.view.View;
import android.widget.AdapterView;

import com.obnefen.zhcrm.utils.image.ImageCacheHelper;

final class TrackQueryItemClickListener implements AdapterView.OnItemClickListener {
	final TrackQueryActivity activity;

	TrackQueryItemClickListener(TrackQueryActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if (activity.popupWindow != null) {
			activity.iv_icon_click.setSelected(false);
			activity.popupWindow.dismiss();
		}
		if (view == null || parent == null) {
			return;
		}

		activity.track = activity.trackList.get(position);
		activity.tv_name.setText(activity.track.getUserName());
		// A user type of 1 shows 有轨迹, and any other value, 0 included, shows 无轨迹.
		activity.tv_status.setText(activity.track.getUserType() == 1 ? "有轨迹" : "无轨迹");
		ImageCacheHelper.display(activity.track.getUserId(), activity.iv_head);
		// Passes the activity's current today_markDate and mapMatch values, so the reload keeps
		// whatever settings are already chosen.
		activity.loadTrackData(activity.today_markDate, activity.track.getUserId(), activity.mapMatch);
	}
}
