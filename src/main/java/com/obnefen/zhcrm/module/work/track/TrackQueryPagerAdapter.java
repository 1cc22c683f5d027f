/*
 * Pages TrackQueryActivity's fragments in a ViewPager. The count and tab titles come from the
 * titles array, and each fragment is taken by position from the activity's fragments list.
 */
package com.obnefen.zhcrm.module.work.track;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

class TrackQueryPagerAdapter extends FragmentPagerAdapter {

    final TrackQueryActivity activity;

    final String[] titles;

    TrackQueryPagerAdapter(TrackQueryActivity activity, FragmentManager fm, String[] titles) {
        super(fm);
        this.activity = activity;
        this.titles = titles;
    }

    @Override
    public int getCount() {
        // The page count follows titles, so fragments needs at least titles.length entries or
        // getItem goes out of range.
        return titles.length;
    }

    @Override
    public Fragment getItem(int position) {
        return activity.fragments.get(position);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles != null ? titles[position] : super.getPageTitle(position);
    }
}
