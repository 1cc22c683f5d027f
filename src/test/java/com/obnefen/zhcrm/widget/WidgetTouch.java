package com.obnefen.zhcrm.widget;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

/** Drags a finger slowly across a view (no fling), as a user moving a wheel or thumb does. */
public final class WidgetTouch {
    private WidgetTouch() {
    }

    public static void drag(View view, float fromX, float fromY, float toX, float toY) {
        long down = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, fromX, fromY, 0));
        // Ten moves 200 ms apart keep the speed too low to fling. All events share the down time,
        // and the up comes 400 ms after the last move.
        for (int i = 1; i <= 10; i++) {
            // Linear steps: at i = 5 the finger is halfway.
            float x = fromX + (toX - fromX) * i / 10;
            float y = fromY + (toY - fromY) * i / 10;
            view.dispatchTouchEvent(MotionEvent.obtain(down, down + i * 200, MotionEvent.ACTION_MOVE, x, y, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(down, down + 2400, MotionEvent.ACTION_UP, toX, toY, 0));
    }
}
