/*
 * Pager adapter that serves the detail activity's fragments array, one page per entry in the same
 * order.
 */
package com.obnefen.zhcrm.module.crm.customobject.activity;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

class DetailPagerAdapter extends FragmentPagerAdapter {
    final CommentObjectDetailActivity activity;
    DetailPagerAdapter(CommentObjectDetailActivity activity,FragmentManager fm) {
        super(fm);
        this.activity=activity;
    }
    @Override
    public int getCount() {
        // The page count follows the array length, so the array has to be set up before the pager
        // is attached to this adapter.
        return activity.fragments.length;
    }
    @Override
    public Fragment getItem(int num) {
        return activity.fragments[num];
    }
}
