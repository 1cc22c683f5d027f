/*
 * Stand-in for the AChartEngine chart library (org.achartengine), which is not served on Maven
 * Central; the app also calls members the published library lacks. Only the members the app
 * calls: it keeps the series and settings it is given and draws them as bars or lines.
 */
package org.achartengine.renderer;

import android.graphics.Color;
import android.graphics.Paint.Align;

import org.achartengine.chart.PointStyle;

import java.text.NumberFormat;

public class XYSeriesRenderer {
    public int color = Color.BLUE;
    public boolean displayChartValues;
    public float chartValuesTextSize = 10;
    public Align chartValuesTextAlign = Align.CENTER;
    public NumberFormat chartValuesFormat;
    public float chartValuesSpacing = 5;
    public int displayChartValuesDistance = 100;
    public boolean fillPoints;
    public float lineWidth = 1;
    public PointStyle pointStyle = PointStyle.POINT;

    public void setColor(int color) { this.color = color; }
    public void setDisplayChartValues(boolean display) { displayChartValues = display; }
    public void setChartValuesTextSize(float size) { chartValuesTextSize = size; }
    public void setChartValuesTextAlign(Align align) { chartValuesTextAlign = align; }
    public void setChartValuesFormat(NumberFormat format) { chartValuesFormat = format; }
    public void setChartValuesSpacing(float spacing) { chartValuesSpacing = spacing; }
    public void setDisplayChartValuesDistance(int distance) { displayChartValuesDistance = distance; }
    public void setFillPoints(boolean fill) { fillPoints = fill; }
    public void setLineWidth(float width) { lineWidth = width; }
    public void setPointStyle(PointStyle style) { pointStyle = style; }
}
