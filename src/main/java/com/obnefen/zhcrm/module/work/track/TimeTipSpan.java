package com.obnefen.zhcrm.module.work.track;

import android.content.Intent;
import android.text.style.ClickableSpan;
import android.view.View;

import com.obnefen.zhcrm.module.more.systemconfig.TrackSettingActivity;

/**
 * The tracking tip's second link: the track settings, where the daily stop time is set.
 */
class TimeTipSpan extends ClickableSpan {
	final TrackActivity activity;

	TimeTipSpan(TrackActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View widget) {
		// A plain startActivity, so the settings screen returns no result to this screen.
		activity.startActivity(new Intent(activity, TrackSettingActivity.class));
	}
}
