/*
 * Closes the track query screen when the back control is clicked and swaps the default transition
 * for the app's own enter and exit animations.
 */
package com.obnefen.zhcrm.module.work.track;

import android.view.View;

import com.obnefen.zhcrm.R;

final class BackClickListener implements View.OnClickListener {
	final TrackQueryActivity activity;

	BackClickListener(TrackQueryActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.getSelf().finish();
		// Must come right after finish() so this pair of animations replaces the default one for
		// this close.
		activity.getSelf().overridePendingTransition(R.anim.activity_in_animation, R.anim.activity_out_animation);
	}
}
