/*
 * Forwards fling gestures to the wheel view: only the vertical fling velocity is passed on as a
 * scroll, and returning true marks the fling as consumed.
 */
package com.obnefen.zhcrm.widget.picker.lib;

import android.view.GestureDetector;
import android.view.MotionEvent;

final class LoopViewGestureListener extends GestureDetector.SimpleOnGestureListener {

    final WheelView loopView;

    LoopViewGestureListener(WheelView loopView) {
        this.loopView = loopView;
    }

    @Override
    public final boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        loopView.scrollBy(velocityY);
        return true;
    }

}
