/*
 * Turns titles and value arrays into an AChartEngine dataset, one series per title.
 */
package com.obnefen.zhcrm.utils.chart;

import java.util.List;

import org.achartengine.model.CategorySeries;
import org.achartengine.model.XYMultipleSeriesDataset;

/**
 * 数据序列集合构建工具类
 */
public class SeriesDatasetBuilder {
	/**
	 * 按标题组装图表数据集
	 * @param titles 分类标题
	 * @param values 数据
	 * @return 图表所用的数据集
	 */
	public static XYMultipleSeriesDataset buildDataset(String[] titles, List<double[]> values) {
		XYMultipleSeriesDataset dataset = new XYMultipleSeriesDataset();
		int length = titles.length;
		for (int i = 0; i < length; i++) {
			CategorySeries series = new CategorySeries(titles[i]);
			// values needs at least one entry per title; extra arrays are ignored.
			double[] v = values.get(i);
			for (double value: v) {
				series.add(value);
			}
			dataset.addSeries(series.toXYSeries());
		}
		return dataset;
	}
}
