/*
 * Feeds the pager directly from the activity's fragments list, which supplies both the count and
 * each page, so the list must be filled before the pager asks for pages.
 */
package com.obnefen.zhcrm.module.crm.customobject.activity;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

/**
 * 图表明细适配器
 *
 */
class MonDetailPagerAdapter extends FragmentPagerAdapter {
	final MonDetailListActivity activity;

	MonDetailPagerAdapter(MonDetailListActivity activity, FragmentManager fm) {
		super(fm);
		this.activity = activity;
	}

	@Override
	public int getCount() {
		return activity.fragments.size();
	}

	@Override
	public Fragment getItem(int position) {
		return activity.fragments.get(position);
	}
}
