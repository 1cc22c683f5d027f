/*
 * Draws a range bar's horizontal track with evenly spaced tick circles and optional text labels,
 * and converts a thumb's x position into the nearest tick. Tick spacing is the bar length divided
 * by one less than the tick count, so the first tick sits at the left end and the last at the
 * right end. One Paint is shared by the line, circles and labels, so drawing changes its color and
 * text settings in place.
 */
package com.obnefen.zhcrm.widget.rangebar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import com.obnefen.zhcrm.utils.CommonUtils;

import java.util.ArrayList;

class Bar {

    private final Paint mPaint;

    private final float mLeftX;

    private final float mRightX;

    private final float mY;

    private int mNumSegments;

    private float mTickDistance;

    private final float mTickHeight;

    private final float mTickStartY;

    private final float mTickEndY;
    private ArrayList<String> rangeList;
    private float mFontSize;

    Bar(Context context, float marginLeft, float y, float barLength, int numSegments,
        float tickHeight, float barWeight, int barColor, ArrayList<String> rangeList) {
        // The context must be stored before the font size is converted from sp below, even though
        // the field is declared after this constructor.
        ctx = context;

        mLeftX = marginLeft;
        mRightX = marginLeft + barLength;

        mY = y;

        // Ticks are fence posts: 4 ticks over a 300 px bar give 3 segments 100 px apart.
        mNumSegments = numSegments - 1;
        mTickDistance = barLength / mNumSegments;
        mTickHeight = tickHeight;
        mTickStartY = mY - (mTickHeight / 2);
        mTickEndY = mY + (mTickHeight / 2);



        mPaint = new Paint();
        mPaint.setColor(barColor);
        mPaint.setStrokeWidth(barWeight);
        mPaint.setAntiAlias(true);
        this.rangeList = rangeList;
        mFontSize = CommonUtils.spToPx(ctx, 13);
    }

    private Context ctx;

    /**
     * 画刻度
     *
     * @param canvas Canvas to draw on
     */
    private void drawTicks(Canvas canvas) {
        // Draw the tick marks
        mPaint.getColor();
        mPaint.setAntiAlias(true);

        mPaint.setTextAlign(Paint.Align.CENTER);
        mPaint.setTextSize(mFontSize);
        for (int i = 0; i < mNumSegments + 1; i++) {

            float x = (i * mTickDistance) + mLeftX;

            // The last tick is drawn 5 px inward from the right end, slightly left of the position
            // getNearestTickCoordinate snaps to.
            if (i == mNumSegments) {
                x = (i * mTickDistance) + mLeftX-5;
            }

            // Start and end are mY minus and plus half the tick height, so this is mY itself.
            float y = (mTickStartY + mTickEndY) / 2;

            mPaint.setColor(Color.parseColor("#ccd6dd"));
            canvas.drawCircle(x, y, CommonUtils.dpToPx(ctx,5), mPaint);

            mPaint.setColor(Color.parseColor("#ff895b"));
            // Labels match ticks by index; extra ticks get no label, extra labels are not drawn,
            // and the last label gets its own color.
            if (rangeList != null && i < rangeList.size()) {
                String rangeName = rangeList.get(i);
                if (i == rangeList.size() - 1) {
                    mPaint.setColor(Color.parseColor("#f07814"));
                }
                // Text is centered on the tick and raised one tick height above the bar line.
                canvas.drawText(rangeName, x, y - mTickHeight, mPaint);
            }
        }
        // Leaves the shared paint in the circle color, so the next draw strokes the bar line in
        // this color rather than the one given to the constructor.
        mPaint.setColor(Color.parseColor("#ccd6dd"));
    }

    /**
     * 画横线和刻度
     *
     * @param canvas Canvas to draw on
     */
    void draw(Canvas canvas) {
        // Draw the horizontal line across which tick lines and circles
        // are situated
        canvas.drawLine(mLeftX, mY, mRightX, mY, mPaint);
        // Draw the tick marks
        drawTicks(canvas);
    }

    /**
     * Set the number of ticks on the bar.
     *
     * @param index 刻度数量
     */
    void setTickCount(int index) {
        // Endpoints stay fixed, so only the spacing changes: 6 ticks on a 300 px bar give 60 px
        // gaps.
        final float mBarLength = mRightX - mLeftX;
        mNumSegments = index - 1;
        mTickDistance = (mBarLength / mNumSegments);
    }

    /**
     * 获取左侧X坐标
     *
     * @return {@link #mLeftX}
     */
    float getLeftX() {
        return mLeftX;
    }

    /**
     * 获取右侧X坐标
     *
     * @return {@link #mRightX}
     */
    float getRightX() {
        return mRightX;
    }

    /**
     * 获取最近的点的X坐标
     *
     * @param thumb 滚轮
     * @return 最近的点的X坐标
     */
    float getNearestTickCoordinate(Thumb thumb) {
        final int nearestTickIndex = getNearestTickIndex(thumb);
        return mLeftX + (nearestTickIndex * mTickDistance);
    }

    /**
     * 获取最近点索引
     *
     * @param thumb 滚轮
     * @return 最近点的索引
     */
    int getNearestTickIndex(Thumb thumb) {
        // Adding half a spacing before truncating rounds to the nearest tick: left 0, spacing 100,
        // x 160 gives (160 + 50) / 100 = 2.1, index 2. The result is not clamped to the tick
        // range.
        return (int)((thumb.getX() - mLeftX + (mTickDistance / 2f)) / mTickDistance);
    }

    /**
     * 设置选择范围列表
     *
     * @param rangeList 选择范围列表
     */
    public void setRangeList(ArrayList<String> rangeList) {
        // Takes effect on the next draw; the tick count and spacing are not changed.
        this.rangeList = rangeList;
    }
}
