package com.obnefen.zhcrm.module.work.track;

import android.content.Intent;
import android.view.View;

import com.obnefen.zhcrm.R;
import com.obnefen.zhcrm.app.JYApplication;

/**
 * Buttons of the field track screen: start sends a start-track record at the next fix, stop sends
 * a stop-track record, sign opens the field sign-in (its return sends a track record, see
 * onActivityResult), more opens the track history.
 */
class ClickHandler implements View.OnClickListener {
	final TrackActivity activity;

	ClickHandler(TrackActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_start:
			// Locating starts on demand, so the start button works even if the screen hasn't begun
			// locating.
			if (activity.locationClient == null) {
				activity.startLocating(activity.getActivityContext());
			}
			// A fix already held is sent at once; otherwise LocationListener sends the next one.
			if (activity.xIndex != -1 && activity.hasValidLocation()) {
				// locateState 1 marks a start record as pending. LocationListener sends whenever
				// locateState isn't -1.
				activity.locateState = 1;
				activity.uploadTrack(true);
			} else {
				activity.locateState = 1;
				JYApplication.getInstance().showLoading(null, "正在获取位置...");
			}
			break;
		case R.id.btn_stop:
			// Stop doesn't wait for a new fix.
			activity.uploadTrack(false);
			break;
		case R.id.bt_sign:
			// Request code 2 identifies this return in onActivityResult.
			activity.startActivityForResult(new Intent(activity, OutSideSignActivity.class), 2);
			break;
		case R.id.tv_more:
			activity.startActivity(new Intent(activity, TrackQueryActivity.class));
			break;
		default:
			break;
		}
	}
}
