package com.obnefen.zhcrm.widget.diagram;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * 环形占比图: a ring split into three arcs in proportion to the three shares given to setPercent,
 * drawn clockwise from the top. animateXY grows the ring from nothing to the full circle.
 */
public class RangeView extends View {
    /**
     * One colour per share, in the same order as the arguments of setPercent.
     */
    private static final int[] COLORS = {0xff4fc1e9, 0xffffce54, 0xffed5565};

    private final float[] shares = new float[3];
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    /** Part of the circle drawn so far, 0 to 1. */
    private float phase = 1f;

    public RangeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
    }

    public void setPercent(float first, float second, float third) {
        shares[0] = first;
        shares[1] = second;
        shares[2] = third;
        invalidate();
    }

    /** Draws the ring growing over the longer of the two durations (in milliseconds). */
    public void animateXY(int durationX, int durationY) {
        ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(Math.max(durationX, durationY));
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                phase = (Float) animation.getAnimatedValue();
                invalidate();
            }
        });
        animator.start();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float total = shares[0] + shares[1] + shares[2];
        float size = Math.min(getWidth() - getPaddingLeft() - getPaddingRight(),
                getHeight() - getPaddingTop() - getPaddingBottom());
        // Nothing is drawn until the shares sum above zero and the padded area has room. This also
        // keeps the division by total below from dividing by zero.
        if (total <= 0 || size <= 0) {
            return;
        }
        // The stroke is a fifth of the square's side, and the oval is inset by half a stroke so
        // the ring's outer edge touches the square. For example, size 200 gives stroke 40 and an
        // oval 160 across.
        float stroke = size / 5;
        paint.setStrokeWidth(stroke);
        float left = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight() - size) / 2 + stroke / 2;
        float top = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom() - size) / 2 + stroke / 2;
        oval.set(left, top, left + size - stroke, top + size - stroke);
        // -90 degrees is the top of the circle.
        float start = -90;
        float limit = 360 * phase;
        // limit is the angle phase still allows. For example, phase 0.5 with shares 1, 1, 2 draws
        // two 90-degree arcs and then stops.
        for (int i = 0; i < shares.length && limit > 0; i++) {
            float sweep = Math.min(360 * shares[i] / total, limit);
            paint.setColor(COLORS[i]);
            canvas.drawArc(oval, start, sweep, false, paint);
            start += sweep;
            limit -= sweep;
        }
    }
}
