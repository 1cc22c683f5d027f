/*
 * Drives the home page's pull-to-refresh. While pulling, the title is hidden and loading_left
 * shows progress until the scroll reaches 170, which switches it to its loading state; on release
 * a refresh starts only if that threshold was reached.
 */
package com.obnefen.zhcrm.module.home.main;

import android.text.TextUtils;
import android.view.View;

import com.obnefen.zhcrm.utils.CommonUtils;
import com.obnefen.zhcrm.utils.date.DateUtils;
import com.obnefen.zhcrm.utils.prefs.UserPreferences;

class HomeWorkDampListener implements DampView.OnDampListener {
	
	final HomeWorkFragment fragment;
	
	HomeWorkDampListener(HomeWorkFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onRelease() {
		if (!fragment.loading_left.getLoading()) {
			fragment.loading_left.setVisibility(View.GONE);
			fragment.tv_title.setVisibility(View.VISIBLE);
			fragment.loading_left.setLoading(false);
		} else {
			String locationTime = UserPreferences.getUserPreferences().getString(
					"sp_weather_location_time", "");
			// With no saved location time, or when DateUtils.exceedsMinutes(saved time, now, 3*60)
			// is false, home data is requested directly; otherwise the location client is
			// restarted instead.
			if (!TextUtils.isEmpty(locationTime)) {
				if (DateUtils.exceedsMinutes(locationTime, CommonUtils.getCurrentDateTime(),
						3 * 60)) {
					fragment.locationClient.start();
				} else {
					fragment.requestHomeData();
				}
			} else {
				fragment.requestHomeData();
			}
		}
	}

	@Override
	public void onPull(int scroll) {
		fragment.tv_title.setVisibility(View.GONE);
		if (scroll >= 170) {
			fragment.loading_left.setLoading(true);
		} else {
			fragment.loading_left.setVisibility(View.VISIBLE);
			fragment.loading_left.setProgress(scroll);
		}
	}
}
