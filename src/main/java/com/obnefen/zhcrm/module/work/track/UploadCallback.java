package com.obnefen.zhcrm.module.work.track;

import java.util.Calendar;

import com.obnefen.zhcrm.R;
import com.obnefen.zhcrm.net.core.NetListener;
import com.obnefen.zhcrm.net.core.NetResponse;
import com.obnefen.zhcrm.utils.CommonUtils;
import com.obnefen.zhcrm.utils.prefs.UserPreferences;

/**
 * A start- or stop-track record was stored: the tracking flag and the buttons follow it, and
 * after a stop no more fixes are asked for.
 */
class UploadCallback extends NetListener {
	final TrackActivity activity;
	final boolean isStartTrack;

	UploadCallback(TrackActivity activity, boolean isStartTrack) {
		this.activity = activity;
		this.isStartTrack = isStartTrack;
	}

	@Override
	public void netSuccess(NetResponse response) {
		// The flag comes from the request kind, not from the reply body.
		UserPreferences.setTrackStatus(isStartTrack);
		// The toast shows the server's msg as sent.
		CommonUtils.showToastShort(activity, response.json.optString("msg"));
		if (isStartTrack) {
			// Only a start records the day; a stop leaves the stored day as it was.
			UserPreferences.setTrackDay(Calendar.getInstance().get(Calendar.DAY_OF_MONTH));
			activity.btn_start.setBackgroundResource(R.drawable.btn_bg_grey);
			activity.btn_start.setTextColor(activity.getResources().getColor(R.color.color_3));
			// Making start unclickable keeps a second tap from sending another start record while
			// tracking.
			activity.btn_start.setClickable(false);
			activity.btn_stop.setBackgroundResource(R.drawable.btn_bg_red_seletor);
			activity.btn_stop.setTextColor(activity.getResources().getColor(R.color.white));
			activity.btn_stop.setClickable(true);
		} else {
			// Location updates stop only after the server has accepted the stop.
			activity.stopLocating();
			activity.btn_stop.setBackgroundResource(R.drawable.btn_bg_grey);
			activity.btn_stop.setTextColor(activity.getResources().getColor(R.color.color_3));
			activity.btn_stop.setClickable(false);
			activity.btn_start.setBackgroundResource(R.drawable.btn_bg_red_seletor);
			activity.btn_start.setTextColor(activity.getResources().getColor(R.color.white));
			activity.btn_start.setClickable(true);
		}
	}
}
