package com.obnefen.zhcrm.module.crm.customobject.activity;

import android.support.v4.view.ViewPager;

/**
 * Swiping the detail's pages selects the matching tab.
 */
class TabPageChangeListener implements ViewPager.OnPageChangeListener {

    final CommentObjectDetailActivity activity;

    TabPageChangeListener(CommentObjectDetailActivity activity) {
        this.activity = activity;
    }

    /**
     * Only the selection is used; scroll progress and scroll state are ignored.
     */
    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        // The page index is used as the tab index, so pages and tabs must be in the same order.
        activity.selectTab(position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
