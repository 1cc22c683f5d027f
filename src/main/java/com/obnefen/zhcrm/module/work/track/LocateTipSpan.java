package com.obnefen.zhcrm.module.work.track;

import android.content.Intent;
import android.text.style.ClickableSpan;
import android.view.View;

/**
 * The tracking tip's first link: where I have been today (my track on the map).
 */
class LocateTipSpan extends ClickableSpan {
	final TrackActivity activity;

	LocateTipSpan(TrackActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View widget) {
		// Opens the same screen as the title button (TitleRightClickListener).
		activity.startActivity(new Intent(activity, MapTrackActivity.class));
	}
}
