/*
 * A ScrollView that intercepts a touch event only when its own logic would intercept it and the
 * gesture detector reports a scroll whose vertical step is larger than its horizontal one, leaving
 * mostly horizontal drags to the children.
 */
package com.obnefen.zhcrm.widget.scrollview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.ScrollView;

public class VerticalScrollView extends ScrollView {
    private GestureDetector mGestureDetector;

    public VerticalScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mGestureDetector = new GestureDetector(context, new YScrollDetector());
    }

    // Return false if we're scrolling in the x direction
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        boolean superIntercept = super.onInterceptTouchEvent(ev);
        // Because of short-circuit evaluation, the detector sees an event only when the superclass
        // has already chosen to intercept it.
        return superIntercept && mGestureDetector.onTouchEvent(ev);
    }

    class YScrollDetector extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            // The distances are the step since the previous scroll callback, e.g. distanceX -3 and
            // distanceY 8 gives true.
            return Math.abs(distanceY) > Math.abs(distanceX);
        }
    }
}
