package com.obnefen.zhcrm.widget.rangebar;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;

/**
 * 滑块 of the RangeBar: a circle (or the given images) at x on the bar's line, drawn in the
 * pressed look while held.
 */
class Thumb {
    /**
     * Fixed vertical centre of the thumb; only x moves.
     */
    private final float mY;
    private final float mRadius;
    private final float mTargetRadius;
    private final Paint mPaintNormal = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mPaintPressed = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Bitmap mImageNormal;
    private final Bitmap mImagePressed;
    private float mX;
    private boolean mIsPressed;

    Thumb(Context ctx, float y, int colorNormal, int colorPressed, float radius, int imageNormal, int imagePressed) {
        mY = y;
        mRadius = radius;
        // The touch zone is at least 24dp around the thumb, so a small thumb can still be grabbed.
        mTargetRadius = Math.max(radius, 24 * ctx.getResources().getDisplayMetrics().density);
        mPaintNormal.setColor(colorNormal);
        mPaintPressed.setColor(colorPressed);
        // A resource id of 0 means no image for that state.
        mImageNormal = imageNormal != 0 ? BitmapFactory.decodeResource(ctx.getResources(), imageNormal) : null;
        mImagePressed = imagePressed != 0 ? BitmapFactory.decodeResource(ctx.getResources(), imagePressed) : null;
    }

    float getX() {
        return mX;
    }

    void setX(float x) {
        mX = x;
    }

    boolean isPressed() {
        return mIsPressed;
    }

    void press() {
        mIsPressed = true;
    }

    void release() {
        mIsPressed = false;
    }

    /**
     * A square hit box, not a circle: both distances must be within mTargetRadius.
     */
    boolean isInTargetZone(float x, float y) {
        return Math.abs(x - mX) <= mTargetRadius && Math.abs(y - mY) <= mTargetRadius;
    }

    void draw(Canvas canvas) {
        Bitmap image = mIsPressed ? mImagePressed : mImageNormal;
        if (image != null) {
            // Each state picks its own image, so a state without one falls back to the circle in
            // that state's colour.
            canvas.drawBitmap(image, mX - image.getWidth() / 2f, mY - image.getHeight() / 2f, null);
        } else {
            canvas.drawCircle(mX, mY, mRadius, mIsPressed ? mPaintPressed : mPaintNormal);
        }
    }
}
