/*
 * Stand-in for the AChartEngine chart library (org.achartengine), which is not served on Maven
 * Central; the app also calls members the published library lacks. Only the members the app
 * calls: it keeps the series and settings it is given and draws them as bars or lines.
 */
package org.achartengine.chart;

import android.graphics.Canvas;
import android.graphics.Paint;

import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.model.XYSeries;
import org.achartengine.renderer.XYMultipleSeriesRenderer;
import org.achartengine.renderer.XYSeriesRenderer;

public class BarChart extends XYChart {
    public enum Type { DEFAULT, STACKED }

    private final Type type;

    public BarChart(XYMultipleSeriesDataset dataset, XYMultipleSeriesRenderer renderer, Type type) {
        super(dataset, renderer);
        this.type = type;
    }

    /** The bars are drawn complete at once; there is no animation. */
    public void animateXY(int durationX, int durationY) {
    }

    @Override
    protected void drawSeries(Canvas canvas, Paint paint, XYSeries series, XYSeriesRenderer sr, int index) {
        int count = dataset.getSeriesCount();
        // barSpacing is ignored here, while AChartEngine leaves that gap between bars.
        float width = renderer.barWidth > 0 ? renderer.barWidth : (right - left) / (float) ((xMax - xMin) * (count + 1));
        for (int i = 0; i < series.getItemCount(); i++) {
            double value = series.getY(i);
            double base = 0;
            float center = toX(series.getX(i));
            if (type == Type.STACKED) {
                for (int s = 0; s < index; s++) {
                    XYSeries below = dataset.getSeriesAt(s);
                    base += i < below.getItemCount() ? below.getY(i) : 0;
                }
            } else {
                center += (index - (count - 1) / 2f) * width;
            }
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(sr.color);
            float topY = toY(base + value);
            canvas.drawRect(center - width / 2, topY, center + width / 2, toY(base), paint);
            drawValue(canvas, paint, sr, value, center, topY);
        }
    }
}
