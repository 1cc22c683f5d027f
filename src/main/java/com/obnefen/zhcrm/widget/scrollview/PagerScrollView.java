/*
 * A vertical ScrollView that decides, gesture by gesture, whether to take touch events from its
 * children by classifying the drag as horizontal or vertical. On a down event
 * onInterceptTouchEvent resets mTouchState and records the start point. Each move is compared
 * against the system touch slop, and up or cancel returns the state to rest. A vertical
 * classification makes the view intercept the rest of the gesture, while a horizontal one leaves
 * it with the children. init prepares a scroller and the velocity and slop limits when the view is
 * constructed.
 */
package com.obnefen.zhcrm.widget.scrollview;

import android.content.Context;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.ViewConfiguration;
import android.view.WindowManager;
import android.widget.ScrollView;
import android.widget.Scroller;

public class PagerScrollView extends ScrollView {
    private static final int INVALID_SCREEN = -1;
    private static final int SNAP_VELOCITY_DIP_PER_SECOND = 600;
    private static final int TOUCH_STATE_REST = 0;
    private static final int TOUCH_STATE_HORIZONTAL_SCROLLING = 1;
    private static final int TOUCH_STATE_VERTICAL_SCROLLING = -1;
    private static final int FRACTION_OF_SCREEN_WIDTH_FOR_SWIPE = 4;
    private static final int ANIMATION_SCREEN_SET_DURATION_MILLIS = 500;
    private static final int VELOCITY_UNIT_PIXELS_PER_SECOND = 1000;
    private boolean mFirstLayout = true;
    private int mCurrentScreen;
    private int mNextScreen = INVALID_SCREEN;
    private Scroller mScroller;
    private VelocityTracker mVelocityTracker;
    private int mTouchState = TOUCH_STATE_REST;
    private float mLastMotionX;
    private float mLastMotionY;
    private int mLastSeenLayoutWidth = -1;
    private int mMaximumVelocity;
    private int mTouchSlop;
    private int mDensityAdjustedSnapVelocity;

    public PagerScrollView(Context context) {
        super(context);
        init();
    }

    public PagerScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public PagerScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        mScroller = new Scroller(getContext());

        // Calculate the density-dependent snap velocity in pixels
        DisplayMetrics displayMetrics = new DisplayMetrics();
        ((WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getMetrics(displayMetrics);

        // Converts the dip-per-second constant to pixels, e.g. density 2.0 gives 1200 px/s.
        mDensityAdjustedSnapVelocity = (int) (displayMetrics.density * SNAP_VELOCITY_DIP_PER_SECOND);

        final ViewConfiguration configuration = ViewConfiguration.get(getContext());
        mTouchSlop = configuration.getScaledTouchSlop();
        mMaximumVelocity = configuration.getScaledMaximumFlingVelocity();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Called so ScrollView keeps its own drag tracking up to date; its result is ignored and
        // the decision comes only from the state logic below.
        super.onInterceptTouchEvent(ev);
        boolean intercept = false;
        switch (ev.getAction()) {
        case MotionEvent.ACTION_DOWN:
            // Remember location of down touch.
            // ACTION_DOWN always refers to pointer index 0.
            mTouchState = TOUCH_STATE_REST;
            mLastMotionY = ev.getY();
            mLastMotionX = ev.getX();
            break;

        case MotionEvent.ACTION_MOVE:
            // Once a gesture is classified horizontal, later moves are left to the children until
            // the next down event.
            if (mTouchState == TOUCH_STATE_HORIZONTAL_SCROLLING)
                break;
            else if (mTouchState == TOUCH_STATE_VERTICAL_SCROLLING) {
                intercept = true;
                break;
            }

            boolean xDiffOutOfRange = false;
            boolean yDiffOutOfRange = false;

            final float x = ev.getX();
            // The distance is measured from the last stored point, which only advances once the
            // slop is exceeded, so small moves accumulate from the down position.
            final int xDiff = (int) Math.abs(x - mLastMotionX);
            xDiffOutOfRange = xDiff > mTouchSlop;

            final float y = ev.getY();
            final int yDiff = (int) Math.abs(y - mLastMotionY);
            yDiffOutOfRange = yDiff > mTouchSlop;

            // With slop 8, a move of dx 12 and dy 5 marks the gesture horizontal and is not
            // intercepted, while dx 3 and dy 20 marks it vertical and is intercepted.
            if (xDiffOutOfRange) {
                if (xDiff >= yDiff)
                    mTouchState = TOUCH_STATE_HORIZONTAL_SCROLLING;
                mLastMotionX = x;
            }

            // This check runs separately from the x check, so with dx 20, dy 10 and slop 8 the
            // state becomes horizontal but this event is still intercepted.
            if (yDiffOutOfRange) {
                if (yDiff > xDiff)
                    mTouchState = TOUCH_STATE_VERTICAL_SCROLLING;
                mLastMotionY = y;
                intercept = true;
            }

            break;

        case MotionEvent.ACTION_UP:
        case MotionEvent.ACTION_CANCEL:
            mTouchState = TOUCH_STATE_REST;
            break;
        }
        return intercept;

    }

}
