/*
 * Shows the side bar while a finger moves over the watched view and hides it two seconds after the
 * last move, because each move event cancels and re-posts hideSideBarTask. Returning false leaves
 * the touch to be handled as usual.
 */
package com.obnefen.zhcrm.module.features.contact;

import android.view.MotionEvent;
import android.view.View;

class SideBarTouchListener implements View.OnTouchListener {
    final SelectContactsActivity activity;

    SideBarTouchListener(SelectContactsActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        int action = event.getAction();
        if (action == MotionEvent.ACTION_MOVE) {
            if (activity.sideBar.getVisibility() != View.VISIBLE) {
                activity.sideBar.clearAnimation();
                activity.sideBar.setVisibility(View.VISIBLE);
                activity.sideBar.show(400);
            }
            activity.handler.removeCallbacks(activity.hideSideBarTask);
            activity.handler.postDelayed(activity.hideSideBarTask, 2 * 1000);
        }
        return false;
    }
}
