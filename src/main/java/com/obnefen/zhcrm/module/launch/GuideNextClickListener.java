/*
 * Moves the guide ViewPager forward one page when an ImageView is clicked: from currentPage 5 it
 * goes to 6, and from 6 on clicks do nothing.
 */
package com.obnefen.zhcrm.module.launch;

import android.view.View;
import android.widget.ImageView;

class GuideNextClickListener implements View.OnClickListener {

    final GuideActivity_v5 activity;

    GuideNextClickListener(final GuideActivity_v5 activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // 点击下一步，跳转到下一个界面
        if ((v instanceof ImageView) && (activity.currentPage < 6)) {
            activity.viewPager.setCurrentItem(activity.currentPage + 1);
        }
    }
}
