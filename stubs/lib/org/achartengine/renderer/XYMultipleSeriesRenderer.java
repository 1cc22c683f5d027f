/*
 * Stand-in for the AChartEngine chart library (org.achartengine), which is not served on Maven
 * Central; the app also calls members the published library lacks. Only the members the app
 * calls: it keeps the series and settings it is given and draws them as bars or lines.
 */
package org.achartengine.renderer;

import android.graphics.Color;
import android.graphics.Paint.Align;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;

public class XYMultipleSeriesRenderer {
    public enum Orientation { HORIZONTAL, VERTICAL }

    public final List<XYSeriesRenderer> seriesRenderers = new ArrayList<XYSeriesRenderer>();
    public final TreeMap<Double, String> xTextLabels = new TreeMap<Double, String>();
    /**
     * Titles, legend, numeric x labels, margins colour, orientation and the pan and zoom settings
     * are kept but never drawn or applied here; AChartEngine uses them.
     */
    public String chartTitle = "", xTitle = "", yTitle = "";
    public double xMin = Double.NaN, xMax = Double.NaN, yMin = Double.NaN, yMax = Double.NaN;
    public int axesColor = Color.LTGRAY, labelsColor = Color.LTGRAY, gridColor = Color.LTGRAY;
    public int xLabelsColor = Color.LTGRAY, yLabelsColor = Color.LTGRAY, yAxisColor = Color.LTGRAY;
    public int backgroundColor = Color.BLACK, marginsColor = Color.TRANSPARENT;
    public boolean applyBackgroundColor, showGridX, showLegend = true, showYTickMarks = true, showZero = true;
    public float labelsTextSize = 10, legendTextSize = 12, barWidth = -1, barSpacing, pointSize = 3;
    public int xLabels = 5, yLabels = 5;
    public Align xLabelsAlign = Align.CENTER, yLabelsAlign = Align.CENTER;
    public int[] margins = {20, 30, 10, 20};
    public double[] panLimits;
    public boolean panX = true, panY = true, zoomX = true, zoomY = true;
    public Orientation orientation = Orientation.HORIZONTAL;

    public void addSeriesRenderer(XYSeriesRenderer renderer) { seriesRenderers.add(renderer); }
    public void addXTextLabel(double x, String text) { xTextLabels.put(x, text); }
    public void setChartTitle(String title) { chartTitle = title; }
    public void setXTitle(String title) { xTitle = title; }
    public void setYTitle(String title) { yTitle = title; }
    public void setXAxisMin(double min) { xMin = min; }
    public void setXAxisMax(double max) { xMax = max; }
    public void setYAxisMin(double min) { yMin = min; }
    public void setYAxisMax(double max) { yMax = max; }
    public void setAxesColor(int color) { axesColor = color; }
    public void setLabelsColor(int color) { labelsColor = color; }
    public void setGridColor(int color) { gridColor = color; }
    public void setXLabelsColor(int color) { xLabelsColor = color; }
    /** @param scale the y axis index; there is one y axis here */
    public void setYLabelsColor(int scale, int color) { yLabelsColor = color; }
    public void setYAxisColor(int color) { yAxisColor = color; }
    public void setApplyBackgroundColor(boolean apply) { applyBackgroundColor = apply; }
    public void setBackgroundColor(int color) { backgroundColor = color; }
    public void setMarginsColor(int color) { marginsColor = color; }
    public void setShowGridX(boolean show) { showGridX = show; }
    public void setShowLegend(boolean show) { showLegend = show; }
    public void setShowYTickMarks(boolean show) { showYTickMarks = show; }
    /** whether a value of 0 gets its value label */
    public void setIsShowZero(boolean show) { showZero = show; }
    public void setLabelsTextSize(float size) { labelsTextSize = size; }
    public void setLegendTextSize(float size) { legendTextSize = size; }
    public void setBarWidth(float width) { barWidth = width; }
    public void setBarSpacing(float spacing) { barSpacing = spacing; }
    public void setPointSize(float size) { pointSize = size; }
    public void setXLabels(int count) { xLabels = count; }
    public void setYLabels(int count) { yLabels = count; }
    public void setXLabelsAlign(Align align) { xLabelsAlign = align; }
    public void setYLabelsAlign(Align align) { yLabelsAlign = align; }
    /** @param margins top, left, bottom, right */
    public void setMargins(int[] margins) { this.margins = margins; }
    public void setPanLimits(double[] limits) { panLimits = limits; }
    public void setPanEnabled(boolean x, boolean y) { panX = x; panY = y; }
    public void setZoomEnabled(boolean x, boolean y) { zoomX = x; zoomY = y; }
    public void setOrientation(Orientation orientation) { this.orientation = orientation; }
}
