/*
 * Stand-in for the AChartEngine chart library (org.achartengine), which is not served on Maven
 * Central; the app also calls members the published library lacks. Only the members the app
 * calls: it keeps the series and settings it is given and draws them as bars or lines.
 */
package org.achartengine;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

import org.achartengine.chart.AbstractChart;

/**
 * No pan or zoom on touch, unlike AChartEngine's view.
 */
public class GraphicalView extends View {
    private AbstractChart chart;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public GraphicalView(Context context, AbstractChart chart) {
        super(context);
        this.chart = chart;
    }

    public void refreshView(AbstractChart chart) {
        this.chart = chart;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (chart != null) {
            chart.draw(canvas, 0, 0, getWidth(), getHeight(), paint);
        }
    }
}
