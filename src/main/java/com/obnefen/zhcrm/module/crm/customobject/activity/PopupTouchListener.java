package com.obnefen.zhcrm.module.crm.customobject.activity;

import android.view.MotionEvent;
import android.view.View;

/**
 * The dimmed popup backdrop takes every touch; lifting the finger below the open panel closes it.
 */
class PopupTouchListener implements View.OnTouchListener {

    final DataListActivity activity;

    PopupTouchListener(DataListActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // The edge used belongs to whichever panel is open: the sort list when it is visible,
        // otherwise the filter menu.
        int bottom = activity.ll_sort.getVisibility() == View.VISIBLE ? activity.sort_lv.getBottom()
                : activity.menuView.getBottom();
        if (event.getAction() == MotionEvent.ACTION_UP && event.getY() > bottom) {
            activity.closePopup();
        }
        // Every touch is consumed so nothing reaches the list behind. Only ACTION_UP below the
        // panel closes it.
        return true;
    }
}
