package com.obnefen.zhcrm.module.work.track;

import android.content.Intent;
import android.view.View;

/**
 * The field track screen's title button: my track on the map.
 */
class TitleRightClickListener implements View.OnClickListener {
	final TrackActivity activity;

	TitleRightClickListener(TrackActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		// Same screen as the tip's first link (LocateTipSpan); change both together.
		activity.startActivity(new Intent(activity, MapTrackActivity.class));
	}
}
