package com.obnefen.zhcrm.widget.dragimageview;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.ImageView;

/**
 * 可拖动、缩放的大图. With touch enabled one finger drags the image and two fingers zoom it
 * (1x to 3x), kept within the screen size set by setScreen_W/setScreen_H. A tap always reaches
 * the ClickCallBack.
 */
public class DragImageView extends ImageView {
    private static final float MAX_SCALE = 3f;

    private Activity mActivity;
    private int screen_W, screen_H;
    private boolean enableTouch = true;
    private ClickCallBack clickCallBack;

    private float lastX, lastY, downX, downY;
    private float startDistance, startScale;
    private boolean moved;
    private final int touchSlop;

    public DragImageView(Context context) {
        this(context, null);
    }

    public DragImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // A finger that moves less than the touch slop still counts as a tap.
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setmActivity(Activity activity) {
        mActivity = activity;
    }

    public void setScreen_W(int screen_W) {
        this.screen_W = screen_W;
    }

    public void setScreen_H(int screen_H) {
        this.screen_H = screen_H;
    }

    public void setEnableTouch(boolean enableTouch) {
        this.enableTouch = enableTouch;
    }

    public void setImageClick(ClickCallBack clickCallBack) {
        this.clickCallBack = clickCallBack;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Raw screen coordinates are used because this view is itself translated and
                // scaled, so its local coordinates move with it.
                downX = lastX = event.getRawX();
                downY = lastY = event.getRawY();
                moved = false;
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                // A second finger rules out a click for the rest of this gesture.
                moved = true;
                if (event.getPointerCount() == 2) {
                    startDistance = distance(event);
                    // The zoom is relative to the scale at the moment the second finger lands.
                    startScale = getScaleX();
                }
                break;
            case MotionEvent.ACTION_MOVE:
                // moved is set even when touch is disabled, so a long drag still does not fire the
                // click.
                if (Math.abs(event.getRawX() - downX) > touchSlop || Math.abs(event.getRawY() - downY) > touchSlop) {
                    moved = true;
                }
                // startDistance is 0 after any finger lifts, so zooming stops until a new second
                // finger sets a baseline. This also avoids dividing by zero.
                if (enableTouch && event.getPointerCount() >= 2 && startDistance > 0) {
                    float scale = startScale * distance(event) / startDistance;
                    // The scale is clamped to 1..MAX_SCALE. For example, from scale 1, fingers
                    // spreading from 100 px to 400 px give 4, which is clamped to 3.
                    scale = Math.max(1f, Math.min(MAX_SCALE, scale));
                    setScaleX(scale);
                    setScaleY(scale);
                    keepInside();
                } else if (enableTouch && event.getPointerCount() == 1) {
                    setTranslationX(getTranslationX() + event.getRawX() - lastX);
                    setTranslationY(getTranslationY() + event.getRawY() - lastY);
                    keepInside();
                }
                lastX = event.getRawX();
                lastY = event.getRawY();
                break;
            case MotionEvent.ACTION_POINTER_UP:
                startDistance = 0;
                // keep is a finger that stays down. lastX is shifted by its offset from pointer 0,
                // scaled to screen pixels, so the next one-finger move does not jump.
                int keep = event.getActionIndex() == 0 ? 1 : 0;
                lastX = event.getRawX() + (event.getX(keep) - event.getX(0)) * getScaleX();
                lastY = event.getRawY() + (event.getY(keep) - event.getY(0)) * getScaleY();
                break;
            case MotionEvent.ACTION_UP:
                // The click fires whether or not touch is enabled.
                if (!moved && clickCallBack != null) {
                    clickCallBack.click();
                }
                break;
            default:
                break;
        }
        // Consuming every event keeps the rest of the gesture coming to this view.
        return true;
    }

    private static float distance(MotionEvent event) {
        float dx = event.getX(0) - event.getX(1);
        float dy = event.getY(0) - event.getY(1);
        return (float) Math.sqrt(dx * dx + dy * dy);
    }

    /** The zoomed image may move only as far as its enlarged edges stay beyond the screen's. */
    private void keepInside() {
        // If no screen size has been set, the view's own size is the bound.
        int w = screen_W > 0 ? screen_W : getWidth();
        int h = screen_H > 0 ? screen_H : getHeight();
        // For example, width 1000 at scale 2 on a 1000 px screen allows 500 px either way. At
        // scale 1 the limit is 0, so an unzoomed image cannot move.
        float maxX = Math.max(0, (getWidth() * getScaleX() - w) / 2);
        float maxY = Math.max(0, (getHeight() * getScaleY() - h) / 2);
        setTranslationX(Math.max(-maxX, Math.min(maxX, getTranslationX())));
        setTranslationY(Math.max(-maxY, Math.min(maxY, getTranslationY())));
    }

    public interface ClickCallBack {
        void click();
    }
}
