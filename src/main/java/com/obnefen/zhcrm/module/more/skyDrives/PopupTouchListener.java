/*
 * Touch handler on ActionPopupWindow's content view that dismisses the popup when a finger lifts
 * above pop_layout's top edge. For example, a release at y 100 with the top at 300 closes it.
 */
package com.obnefen.zhcrm.module.more.skyDrives;

import android.view.MotionEvent;
import android.view.View;

import com.obnefen.zhcrm.R;

class PopupTouchListener implements View.OnTouchListener {
    final ActionPopupWindow popup;

    PopupTouchListener(ActionPopupWindow popup) {
        this.popup = popup;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        int height = popup.contentView.findViewById(R.id.pop_layout).getTop();
        int y = (int) event.getY();
        if (event.getAction() == MotionEvent.ACTION_UP) {
            if (y < height) {
                popup.dismiss();
            }
        }
        // Returning true consumes every touch on the content view.
        return true;
    }
}
