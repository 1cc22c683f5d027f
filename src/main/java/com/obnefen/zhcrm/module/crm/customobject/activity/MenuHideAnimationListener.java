package com.obnefen.zhcrm.module.crm.customobject.activity;

import android.view.View;
import android.view.animation.Animation;

/**
 * Hides the sort panel once it has slid out; the popup goes too unless the filter menu is open.
 */
class MenuHideAnimationListener implements Animation.AnimationListener {

    final DataListActivity activity;

    MenuHideAnimationListener(DataListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // Runs only once the slide-out ends, so the panel stays visible while it animates.
        activity.sort_lv.setVisibility(View.GONE);
        activity.ll_sort.setVisibility(View.GONE);
        // The filter menu shares the popup backdrop, so the backdrop is hidden only when that menu
        // is closed.
        if (activity.menuView.getVisibility() != View.VISIBLE) {
            activity.ll_popup.setVisibility(View.GONE);
        }
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
