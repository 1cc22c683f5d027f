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

public class LineChart extends XYChart {

    public LineChart(XYMultipleSeriesDataset dataset, XYMultipleSeriesRenderer renderer) {
        super(dataset, renderer);
    }

    @Override
    protected void drawSeries(Canvas canvas, Paint paint, XYSeries series, XYSeriesRenderer sr, int index) {
        paint.setColor(sr.color);
        paint.setStrokeWidth(sr.lineWidth);
        for (int i = 0; i < series.getItemCount(); i++) {
            float px = toX(series.getX(i));
            float py = toY(series.getY(i));
            if (i > 0) {
                paint.setColor(sr.color);
                canvas.drawLine(toX(series.getX(i - 1)), toY(series.getY(i - 1)), px, py, paint);
            }
            // Only CIRCLE draws a marker here; AChartEngine also draws POINT markers.
            if (sr.pointStyle == PointStyle.CIRCLE) {
                paint.setStyle(sr.fillPoints ? Paint.Style.FILL : Paint.Style.STROKE);
                canvas.drawCircle(px, py, renderer.pointSize, paint);
            }
            drawValue(canvas, paint, sr, series.getY(i), px, py);
        }
        paint.setStrokeWidth(0);
    }
}
