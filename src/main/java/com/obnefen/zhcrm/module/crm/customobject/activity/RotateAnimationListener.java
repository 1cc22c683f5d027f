package com.obnefen.zhcrm.module.crm.customobject.activity;

import android.view.animation.Animation;

/**
 * Blocks the sort and filter headers while an arrow turns, so a second tap cannot start another
 * panel animation halfway.
 */
class RotateAnimationListener implements Animation.AnimationListener {

    final DataListActivity activity;

    RotateAnimationListener(DataListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAnimationStart(Animation animation) {
        // Stays false from the start to the end of the turn. Every animation using this listener
        // shares this one flag.
        activity.filterEnabled = false;
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        activity.filterEnabled = true;
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
