package com.obnefen.zhcrm.widget.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * 竖向进度条: filled from the bottom up to progress out of max.
 */
public class VerticalProgress extends View {
    private int max = 100;
    private int progress;
    private final Paint trackPaint = new Paint();
    private final Paint fillPaint = new Paint();

    public VerticalProgress(Context context, AttributeSet attrs) {
        super(context, attrs);
        trackPaint.setColor(0xffeeeeee);
        fillPaint.setColor(0xffff895b);
    }

    public void setMax(int max) {
        this.max = max;
        invalidate();
    }

    public void setProgress(int progress) {
        this.progress = progress;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawRect(0, 0, getWidth(), getHeight(), trackPaint);
        // Clamped to [0, 1]; a max of 0 or less shows an empty bar.
        float ratio = max > 0 ? Math.max(0, Math.min(1f, progress / (float) max)) : 0;
        // The fill's top edge is height × (1 - ratio): height 200 and 30 of 100 fill from 140 to
        // 200.
        canvas.drawRect(0, getHeight() * (1 - ratio), getWidth(), getHeight(), fillPaint);
    }
}
