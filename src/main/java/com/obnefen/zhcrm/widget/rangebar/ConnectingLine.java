/*
 * Draws the highlighted stretch of a range bar between two thumbs, plus tick circles that fall
 * strictly inside it. Tick spacing is computed from bar length and tick count the same way as for
 * the bar itself.
 */
package com.obnefen.zhcrm.widget.rangebar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import com.obnefen.zhcrm.utils.CommonUtils;

class ConnectingLine {

    private final Paint mPaint;

    private final float mConnectingLineWeight;

    private final float mY;

    private float marginLeft;

    private int mNumSegments;

    private float mTickDistance;

    private Context ctx;

    ConnectingLine(Context context, float marginLeft, float y, float lineWeight, int color, float barLength, int numSegments) {
        ctx = context;

        // Initialize connecting line
        context.getResources();
        mConnectingLineWeight = lineWeight;
        this.marginLeft = marginLeft;
        mNumSegments = numSegments - 1;
        mTickDistance = barLength / mNumSegments;

        mPaint = new Paint();
        mPaint.setColor(color);
        mPaint.setStrokeWidth(mConnectingLineWeight);
        mPaint.setAntiAlias(true);

        mY = y;
    }

    /**
     * 画连接线(线加点)
     *
     * @param canvas      Canvas to draw on
     * @param leftThumb   左侧滚轮
     * @param rightThumb  右侧滚轮
     */
    void draw(Canvas canvas, Thumb leftThumb, Thumb rightThumb) {
        // The color is overwritten on every draw, so the color passed to the constructor is not
        // what appears.
        mPaint.setColor(Color.parseColor("#ff895b"));
        canvas.drawLine(leftThumb.getX(), mY, rightThumb.getX(), mY, mPaint);
        // Stops before the last tick and skips ticks under the thumbs: margin 20, spacing 100,
        // thumbs at 120 and 420 give circles at 220 and 320.
        for (int i = 0; i < mNumSegments; i++) {
            float x = (i * mTickDistance) + marginLeft;
            if (x > leftThumb.getX() && x < rightThumb.getX()) {
                canvas.drawCircle(x, mY, CommonUtils.dpToPx(ctx, 5), mPaint);
            }

        }
    }
}
