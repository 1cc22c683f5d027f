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

import java.util.Map;

/**
 * Axes, grid, labels and value texts shared by the bar and line charts; the series are drawn by
 * the subclass inside the plot area.
 */
public abstract class XYChart extends AbstractChart {
    protected final XYMultipleSeriesDataset dataset;
    protected final XYMultipleSeriesRenderer renderer;
    protected float left, top, right, bottom;
    protected double xMin, xMax, yMin, yMax;

    protected XYChart(XYMultipleSeriesDataset dataset, XYMultipleSeriesRenderer renderer) {
        this.dataset = dataset;
        this.renderer = renderer;
    }

    @Override
    public void draw(Canvas canvas, int x, int y, int width, int height, Paint paint) {
        int[] m = renderer.margins;
        left = x + m[1];
        top = y + m[0];
        right = x + width - m[3];
        bottom = y + height - m[2];
        computeRange();
        if (renderer.applyBackgroundColor) {
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(renderer.backgroundColor);
            canvas.drawRect(x, y, x + width, y + height, paint);
        }
        paint.setTextSize(renderer.labelsTextSize);
        // y labels and horizontal grid
        for (int i = 0; i <= renderer.yLabels && renderer.yLabels > 0; i++) {
            double value = yMin + (yMax - yMin) * i / renderer.yLabels;
            float py = toY(value);
            if (renderer.showGridX) {
                paint.setColor(renderer.gridColor);
                canvas.drawLine(left, py, right, py, paint);
            }
            paint.setColor(renderer.yLabelsColor);
            paint.setTextAlign(renderer.yLabelsAlign);
            canvas.drawText(String.valueOf((long) value), left - 4, py, paint);
        }
        // x text labels
        paint.setColor(renderer.xLabelsColor);
        paint.setTextAlign(renderer.xLabelsAlign);
        for (Map.Entry<Double, String> label : renderer.xTextLabels.entrySet()) {
            if (label.getKey() >= xMin && label.getKey() <= xMax) {
                canvas.drawText(label.getValue(), toX(label.getKey()), bottom + renderer.labelsTextSize + 2, paint);
            }
        }
        paint.setColor(renderer.axesColor);
        canvas.drawLine(left, bottom, right, bottom, paint);
        paint.setColor(renderer.yAxisColor);
        canvas.drawLine(left, top, left, bottom, paint);
        canvas.save();
        canvas.clipRect(left, top, right, bottom);
        for (int s = 0; s < dataset.getSeriesCount(); s++) {
            XYSeriesRenderer sr = s < renderer.seriesRenderers.size() ? renderer.seriesRenderers.get(s) : new XYSeriesRenderer();
            drawSeries(canvas, paint, dataset.getSeriesAt(s), sr, s);
        }
        canvas.restore();
    }

    protected abstract void drawSeries(Canvas canvas, Paint paint, XYSeries series, XYSeriesRenderer sr, int index);

    /** the text drawn above a point when the series shows its values */
    protected void drawValue(Canvas canvas, Paint paint, XYSeriesRenderer sr, double value, float px, float py) {
        if (!sr.displayChartValues || (value == 0 && !renderer.showZero)) {
            return;
        }
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(sr.color);
        paint.setTextSize(sr.chartValuesTextSize);
        paint.setTextAlign(sr.chartValuesTextAlign);
        String text = sr.chartValuesFormat != null ? sr.chartValuesFormat.format(value) : String.valueOf(value);
        canvas.drawText(text, px, py - sr.chartValuesSpacing, paint);
    }

    /** axis limits that were not set follow the data */
    private void computeRange() {
        double minX = Double.MAX_VALUE, maxX = -Double.MAX_VALUE, minY = 0, maxY = 0;
        for (int s = 0; s < dataset.getSeriesCount(); s++) {
            XYSeries series = dataset.getSeriesAt(s);
            for (int i = 0; i < series.getItemCount(); i++) {
                minX = Math.min(minX, series.getX(i));
                maxX = Math.max(maxX, series.getX(i));
                minY = Math.min(minY, series.getY(i));
                maxY = Math.max(maxY, series.getY(i));
            }
        }
        xMin = !Double.isNaN(renderer.xMin) ? renderer.xMin : (minX == Double.MAX_VALUE ? 0 : minX - 0.5);
        xMax = !Double.isNaN(renderer.xMax) ? renderer.xMax : (maxX == -Double.MAX_VALUE ? 1 : maxX + 0.5);
        yMin = !Double.isNaN(renderer.yMin) ? renderer.yMin : minY;
        yMax = !Double.isNaN(renderer.yMax) ? renderer.yMax : maxY;
        if (xMax <= xMin) {
            xMax = xMin + 1;
        }
        if (yMax <= yMin) {
            yMax = yMin + 1;
        }
    }

    protected float toX(double value) {
        return (float) (left + (value - xMin) / (xMax - xMin) * (right - left));
    }

    protected float toY(double value) {
        return (float) (bottom - (value - yMin) / (yMax - yMin) * (bottom - top));
    }
}
