/*
 * Turns a finger lift on the preview into an autofocus request and moves the focus indicator to
 * the touch point. Any pending hide task is cancelled first, so an older FocusHideTask cannot hide
 * the new indicator early.
 */
package com.obnefen.zhcrm.module.features.cardscanner;

import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

class FocusTouchListener implements View.OnTouchListener {
    final CameraActivity activity;

    FocusTouchListener(CameraActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        if (activity.camera != null) {
            // Down and move events are consumed but ignored, so focusing happens once per tap.
            if (event.getActionMasked() != MotionEvent.ACTION_UP) {
                return true;
            }
            if (activity.pendingTask != null) {
                activity.focusHandler.removeCallbacks(activity.pendingTask);
                activity.pendingTask = null;
            }
            activity.camera.autoFocus(activity.autoFocusCallback);
            int x = (int) event.getX();
            int y = (int) event.getY();

            // Centers the indicator on the touch and clamps it within maskWidth and screenHeight.
            // Example with focusSize 100 and maskWidth 1000: x 20 gives left -30, clamped to 0; x
            // 990 gives 940, clamped to 900.
            int left = x - activity.focusSize / 2;
            int top = y - activity.focusSize / 2;
            int wRange = activity.maskWidth - activity.focusSize;
            if (left < 0) {
                left = 0;
            } else if (left > wRange) {
                left = wRange;
            }
            int hRange = activity.screenHeight - activity.focusSize;
            if (top < 0) {
                top = 0;
            } else if (top > hRange) {
                top = hRange;
            }

            RelativeLayout.LayoutParams focus_layoutParams = (RelativeLayout.LayoutParams) activity.iv_focuse.getLayoutParams();
            focus_layoutParams.leftMargin = left;
            focus_layoutParams.topMargin = top;
            activity.iv_focuse.setVisibility(View.VISIBLE);
            activity.iv_focuse.setLayoutParams(focus_layoutParams);
            return true;
        }
        return false;
    }
}
