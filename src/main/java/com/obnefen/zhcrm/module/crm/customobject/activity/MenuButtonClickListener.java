package com.obnefen.zhcrm.module.crm.customobject.activity;

import com.obnefen.zhcrm.R;
import com.obnefen.zhcrm.utils.animation.AnimationHelper;
import com.obnefen.zhcrm.widget.filtrate.MutilMenuView;

/**
 * Buttons under the filter menu: 1 resets the menus, 2 closes the panel and filters the list.
 */
class MenuButtonClickListener implements MutilMenuView.TextButtonListener {

    final DataListActivity activity;

    MenuButtonClickListener(DataListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(int tag) {
        // Reset only clears the menu and does not reload the list. Tags other than 1 and 2 do
        // nothing.
        if (tag == 1) {
            activity.menuView.resetMenu();
        } else if (tag == 2) {
            // The panel starts closing and the arrow turns back before the list reloads.
            AnimationHelper.animatePair(activity.menuView, activity.ll_popup, R.anim.tv_from_bottom_to_top, false);
            activity.showRotateAnimation(activity.filtrate_img, false);
            activity.reloadList();
        }
    }
}
