/*
 * Stand-in for the AChartEngine chart library (org.achartengine), which is not served on Maven
 * Central; the app also calls members the published library lacks. Only the members the app
 * calls: it keeps the series and settings it is given and draws them as bars or lines.
 */
package org.achartengine.model;

import java.util.ArrayList;
import java.util.List;

public class XYMultipleSeriesDataset {
    private final List<XYSeries> series = new ArrayList<XYSeries>();

    public void addSeries(XYSeries s) {
        series.add(s);
    }

    public int getSeriesCount() {
        return series.size();
    }

    public XYSeries getSeriesAt(int index) {
        return series.get(index);
    }
}
