/*
 * Reloads the upload screen's track locations each time the bound view is clicked.
 */
package com.obnefen.zhcrm.module.work.track;

import android.view.View;

final class UploadClickListener implements View.OnClickListener {
	final TrackUploadActivity activity;

	UploadClickListener(TrackUploadActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.loadTracks();
	}
}
