/*
 * Keeps the tips screen in step with its pager. Each selected page is recorded in
 * activity.pageIndex, and the tip text changes for pages 0 to 2. The click hint shows only on page
 * 2, and the matching indicator dot is highlighted. The scroll callbacks do nothing.
 */
package com.obnefen.zhcrm.module.features.cardscanner;

import android.support.v4.view.ViewPager;
import android.view.View;

import com.obnefen.zhcrm.R;

class TipsPageChangeListener implements ViewPager.OnPageChangeListener {
    final CustomerCameraTipsActivity activity;

    TipsPageChangeListener(CustomerCameraTipsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Stored before anything else so click handlers that read pageIndex see the page now on
        // screen.
        activity.pageIndex = position;
        if (position == 0) {
            activity.tv_tip.setText(activity.getString(R.string.string_tips_use_camera_0));
            activity.tv_clickTip.setVisibility(View.INVISIBLE);
        } else if (position == 1) {
            activity.tv_tip.setText(activity.getString(R.string.string_tips_use_camera_1));
            activity.tv_clickTip.setVisibility(View.INVISIBLE);
        } else if (position == 2) {
            activity.tv_tip.setText(activity.getString(R.string.string_tips_use_camera_2));
            activity.tv_clickTip.setVisibility(View.VISIBLE);
        }
        // Every dot is reset on each selection, so exactly one shows point_yes when position is
        // within pointViews. For example, position 1 with three dots gives no, yes, no.
        for (int i = 0; i < activity.pointViews.length; i++) {
            if (position == i) {
                activity.pointViews[i].setImageDrawable(activity.getResources().getDrawable(R.drawable.point_yes));
            } else {
                activity.pointViews[i].setImageDrawable(activity.getResources().getDrawable(R.drawable.point_no));
            }
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }
}
