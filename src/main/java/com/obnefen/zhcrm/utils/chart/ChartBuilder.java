/*
 * Builds AChartEngine bar and line charts sized for the device screen. Each factory takes a y-axis
 * top from ChartDataParser.maxValue plus headroom, or a fixed default when the data is all zero.
 * It gets a styled renderer from createRenderer or createHeadroomRenderer, both of which call
 * applyBaseStyle. It then converts bar widths and margins from dp to pixels and limits the visible
 * x range to the number of bar groups that fit across the screen. Finally it builds the dataset
 * with SeriesDatasetBuilder, adds one series renderer per series and puts text labels at x = 1..n.
 * The static moneyFormat is created lazily and shared by every factory.
 */
package com.obnefen.zhcrm.utils.chart;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;

import org.achartengine.chart.BarChart;
import org.achartengine.chart.BarChart.Type;
import org.achartengine.chart.LineChart;
import org.achartengine.chart.PointStyle;
import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.renderer.XYMultipleSeriesRenderer;
import org.achartengine.renderer.XYSeriesRenderer;

/**
 * 图表构建工具类，文本大小单位是像素
 */
public class ChartBuilder {
	
	/**
	 * SP to PX
	 * @param mDM
	 * @param dp 以sp为单位的值
	 * @return
	 */
	public static float spToPx(DisplayMetrics mDM, int dp) {
		// COMPLEX_UNIT_SP multiplies the value by the display's scaledDensity, so 12 sp at a
		// scaledDensity of 3 gives 36 px.
		return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, dp, mDM);
	}
	
	/**
	 * Created on first use by whichever factory runs first, then reused. It only formats the
	 * y-axis top value so its label width can be measured. The pattern groups thousands and keeps
	 * at most one decimal, so 6000 becomes "6,000".
	 */
	private static DecimalFormat moneyFormat;
	
	/**
	 * 计算测量文本的宽度
	 * @param text 测量文本
	 * @param textSize 字体大小（像素值）
	 * @return 文本宽度
	 */
	public static float measureTextWidth(String text, float textSize) {
		// A fresh Paint with the default typeface is used, so the width is in pixels for the given
		// pixel text size.
		Paint p = new Paint();
		p.setTextSize(textSize);
		return p.measureText(text);
	}
	
	/**
	 * 创建柱状图
	 * @param mContext 上下文
	 * @param data 绘制的数据，每个数组为一个类别的数值
	 * @param titles 图例，与类别个数数量一致
	 * @param colors 数据的颜色，与类别个数数量一致
	 * @param xlabels X轴标签
	 * @param showXLabels 数值是否保留一位小数
	 * @param type 显示类型（STACKED堆叠、 DEFAULT并列）
	 * @return BarChart柱状图
	 */
	public static BarChart createBarChart(Context mContext, List<double[]> data, String[] titles, int[] colors, 
			String[] xlabels, boolean showXLabels, Type type) {
		// There must be one legend title per series. A null data list fails here with a
		// NullPointerException, and later data.get(0) needs at least one series.
		if (titles == null || titles.length != data.size()) {
			throw new IllegalArgumentException("参数legends错误，legends = " + titles);
		}
		// maxValue never returns less than 0, so an all-negative or all-zero dataset lands in the
		// zero branch.
		double max = ChartDataParser.maxValue(data);
		int barWidth = 30;
		// All-zero data gets a 5000 scale so the y axis is not collapsed. Bars are 30 dp wide by
		// default, 40 dp from 100,000, and 50 dp from 10,000,000. For example, a max of 20,000,000
		// gives 50 dp.
		if (max == 0) {
			max = 5000;
		} else if (max >= 100000) {//10万
			barWidth = 40;
		}
		if (max >= 10000000) {//1000万
			barWidth = 50;
		}
		// 20% headroom above the tallest bar, so a max of 5000 becomes 6000.
		max = max * 1.2f;
		
		XYMultipleSeriesRenderer dataRender = createRenderer(
				new String[] {
					"", 
					"", 
					""}, 
				max, true, Color.GRAY);

		DisplayMetrics  mDM = mContext.getResources().getDisplayMetrics();
		float density = mDM.density;
		dataRender.setLabelsTextSize(spToPx(mDM, 12));
		// barWidth is in dp, so it is multiplied by density to get pixels.
		dataRender.setBarWidth(barWidth * density);//柱子宽度和间距
		dataRender.setBarSpacing(0.5f);
		
		int dataLen = data.size();
		// Stacked series share one column, so a group is only one bar wide when computing how many
		// groups fit.
		if (Type.STACKED == type) {
			dataLen = 1;
		}
		
		//每组柱子所占宽度
		float numLabelLen = (dataLen + 0.5f)*barWidth*density;
		if(moneyFormat == null){
			moneyFormat = new DecimalFormat("#,###.#");		
		}
		// Measures the widest y label, the formatted top value, at about 12 dp, so the left margin
		// can hold it.
		int numTextWidth = (int)measureTextWidth(moneyFormat.format(max), (12f * density));//数字标签宽度
		
		int leftMargin = numTextWidth + 5;//5给个空隙，看起来更舒服
		int marginVal = (int) (20f * density);
		int bottomMargin = (int) (8f * density);
		// The left margin is never narrower than the 20 dp outer margin.
		if(leftMargin <= marginVal) leftMargin = marginVal;
		if (data.size() > 2) {
			// The x range is the number of groups that fit between the margins, plus 0.5 to match
			// the 0.5 x minimum, so groups centre on whole numbers. Example: width 1080 px,
			// density 3, margins 60 each, 3 series gives a group width of 3.5·30·3 = 315, and
			// 960/315 + 0.5 ≈ 3.55. With two or fewer series the count is truncated first: 960/225
			// → 4 → 4.5.
			dataRender.setXAxisMax((mDM.widthPixels - leftMargin - marginVal) / numLabelLen + 0.5);//获取可显示几个柱子
		} else {
			dataRender.setXAxisMax((int)((mDM.widthPixels - leftMargin - marginVal) / numLabelLen) + 0.5);//获取可显示几个柱子
		}
		
		XYMultipleSeriesDataset dataSet = SeriesDatasetBuilder.buildDataset(titles, data);//设置数据
		// Adds one renderer per series in order, so colors needs at least data.size() entries or
		// indexing fails.
		addSeriesRenderers(dataRender, data.size(), colors, true, spToPx(mDM, 12), showXLabels);
		dataRender.addXTextLabel(0, "0");

		// Panning is horizontal only; the y scale stays fixed at 0..max.
		dataRender.setPanEnabled(true, false);
		dataRender.setXAxisMin(0.5);
		dataRender.setShowLegend(true);
		dataRender.setLegendTextSize(spToPx(mDM, 15));
		// Bars sit at x = 1..n, so label i goes at i + 1.
		for (int i = 0; i < xlabels.length; i++) {
			dataRender.addXTextLabel(i + 1, xlabels[i]);
		}
		// Panning runs from 0.5 to one past the first series' point count, and from 0 to the
		// scaled max.
		dataRender.setPanLimits(new double[] {0.5f, data.get(0).length + 1, 0.f, max});
		dataRender.setIsShowZero(false);
		// AChartEngine margins are ordered top, left, bottom, right.
		dataRender.setMargins(new int[] {marginVal, leftMargin, marginVal, marginVal});
		dataRender.setShowYTickMarks(false);
		return new BarChart(dataSet, dataRender, type);
	}
	
	/**
	 * 普通柱形图默认构造方法，区别为默认加了月份
	 * @param mContext 上下文
	 * @param data 图表的数据
	 * @param titles 图表标题、X轴标题、Y轴标题
	 * @param indexTitles 图例
	 * @param indexes 月份
	 * @param colors 颜色数组
	 * @param indexName 月份标签的后缀
	 * @param showXLabels 数值是否保留一位小数
	 * @return BarChart柱形图
	 */
	public static BarChart createBarChartDefault(Context mContext, List<double[]> data, String[] titles, String[] indexTitles, int[] indexes, int[] colors, 
			String indexName, boolean showXLabels) {
		// Side-by-side bars with month labels and no per-user names.
		return createBarChartFull(mContext, data, titles, indexTitles, null, indexes, colors, indexName, false, showXLabels, Type.DEFAULT);
	}
	
	/**
	 * 创建柱状图
	 * @param mContext 上下文
	 * @param data 图表的数据
	 * @param chartTitles 图表标题、X轴标题、Y轴标题，长度不为3时不显示
	 * @param legends 图例
	 * @param xNames 用户姓名，nameBar为true时使用
	 * @param indexes 月份
	 * @param colors 颜色数组
	 * @param indexName 月份标签的后缀，为空时为“月”
	 * @param nameBar 说明要显示用户柱子，此时不会显示月份数据
	 * @param showXLabels 数值是否保留一位小数
	 * @param type 显示类型
	 * @return BarChart柱形图
	 */
	public static BarChart createBarChartFull(Context mContext, List<double[]> data, String[] chartTitles,
			String[] legends, String[] xNames, int[] indexes, int[] colors, 
			String indexName, boolean nameBar, boolean showXLabels, Type type) {
		// Per-user bars are wider (40 dp) than month bars (30 dp).
		int barWidth = 30;
		if (nameBar) {
			barWidth = 40;
		}

		String[] titles;
		boolean isRealData = false;
		double yAxisMax = 5000;
		
		// Missing or empty data becomes one zero-valued white series with blank titles, so an
		// empty axis is drawn instead of failing. isRealData stays false, which turns off value
		// labels and month labels below.
		if(data == null || data.isEmpty()){//无数据情况
			titles = new String[]{""};
			data = new ArrayList<double[]>();
			data.add(new double[]{0});
			colors = new int[]{Color.WHITE};
			chartTitles = new String[]{""};
		}else{//有数据的情况
			isRealData = true;
			double max = ChartDataParser.maxValue(data);
			int typeSize = data.size();
			int dim1 = data.get(0).length;//第一个数组的长度
			
			// In name mode xNames must match the first series' point count. A single blank title
			// means buildDataset only adds the first series.
			if (nameBar) {
				if(xNames == null || xNames.length != dim1){
					throw new IllegalArgumentException("参数names错误，names = " + xNames);
				}
				titles = new String[]{""};
			} else {
				// In month mode legends and colors must each have one entry per series.
				if (legends == null || legends.length != typeSize) {
					throw new IllegalArgumentException("参数legends错误，legends = " + legends);
				}
				titles = legends;
			}
			
			if(colors == null || colors.length != typeSize){
				throw new IllegalArgumentException("参数colors错误，colors = " + colors);
			}
			
			// Unlike createBarChart, only the 10,000,000 threshold widens bars. For example, a max
			// of 15,000,000 gives 50 dp bars and a y top of 18,000,000.
			if (max == 0) {
				yAxisMax = 5000;
			} else {
				if (max >= 10000000) {//1000万
					barWidth = 50;
				}
				yAxisMax = (max * 1.2f);
			}
		}
		
		// Chart, x and y titles are used only when exactly three are given; otherwise all three
		// are blank.
		XYMultipleSeriesRenderer dataRender = createRenderer(
				new String[] {
					(chartTitles == null || chartTitles.length != 3 ) ? "" : chartTitles[0], 
					(chartTitles == null || chartTitles.length != 3 ) ? "" : chartTitles[1], 
					(chartTitles == null || chartTitles.length != 3 ) ? "" : chartTitles[2]}, 
				yAxisMax, true, Color.GRAY);

		DisplayMetrics  mDM = mContext.getResources().getDisplayMetrics();
		float density = mDM.density;
		dataRender.setLabelsTextSize(spToPx(mDM, 12));
		dataRender.setBarWidth(barWidth * density);//柱子宽度和间距
		dataRender.setBarSpacing(0.5f);

		int dataLen = data.size();
		if (Type.STACKED == type) {
			dataLen = 1;
		}
		
		//每组柱子所占宽度
		float barWidthValue = barWidth;
		float numLabelLen = barWidthValue *(dataLen + 0.5f)*density;
		if(moneyFormat == null){
			moneyFormat = new DecimalFormat("#,###.#");		
		}
		// The width is measured on yAxisMax, the already scaled top value, which is the largest
		// label on the y axis.
		int numTextWidth = (int)measureTextWidth(moneyFormat.format(yAxisMax), (12f * density));//数字标签宽度
		
		int leftMargin = numTextWidth + 5;//5给个空隙，看起来更舒服
		int marginVal = (int) (20f * density);
		int bottomMargin = (int) (8f * density);
		if(leftMargin <= marginVal) leftMargin = marginVal;
		if (data.size() > 2) {
			dataRender.setXAxisMax(
					(mDM.widthPixels - leftMargin - marginVal) / numLabelLen + 0.5);//获取可显示几个柱子
		} else {
			dataRender.setXAxisMax(
					(int)((mDM.widthPixels - leftMargin - marginVal) / numLabelLen) + 0.5);//获取可显示几个柱子
		}
		
		// An empty suffix defaults to 月, so indexes {1, 2} become "1月" and "2月".
		if (TextUtils.isEmpty(indexName)) {//月份默认
			indexName = "月";
		}
		
		XYMultipleSeriesDataset dataSet = SeriesDatasetBuilder.buildDataset(titles, data);//设置数据
		if (nameBar) {//显示名称数据
			addNameLabels(dataRender, xNames);
		} else {//显示月份数据
			// Month labels are skipped for placeholder data or when no indexes are given; only the
			// "0" label at x = 0 remains.
			if(isRealData){
				if(indexes != null && indexes.length > 0){
					addIndexLabels(dataRender, indexes, indexName);
				}
			}
		}
		// Value labels on bars are shown only for real data.
		addSeriesRenderers(dataRender, data.size(), colors, isRealData, spToPx(mDM, 12), showXLabels);
		dataRender.addXTextLabel(0, "0");

		dataRender.setPanEnabled(true, false);
		dataRender.setXAxisMin(0.5);
		// The legend is hidden for per-user bars. When it is shown, the bottom margin grows from 8
		// dp to 20 dp to make room.
		if (nameBar) {//用户柱子不显示图例
			dataRender.setShowLegend(false);
		} else {
			dataRender.setShowLegend(true);
			dataRender.setLegendTextSize(spToPx(mDM, 15));
			bottomMargin = marginVal;
		}
		
		// The pan range is sized from the first series, which always exists here because of the
		// placeholder above.
		dataRender.setPanLimits(new double[] {0.5f, data.get(0).length + 1, 0.f, yAxisMax});
		dataRender.setIsShowZero(false);
		dataRender.setMargins(new int[] {marginVal, leftMargin, bottomMargin, marginVal});
		dataRender.setShowYTickMarks(false);
		BarChart bar = new BarChart(dataSet, dataRender, type);

		return bar;
	}
	
	/**
	 * 创建折线图
	 * @param mContext 上下文
	 * @param data 图表的数据
	 * @param legends 标题【图例】
	 * @param colors 颜色数组
	 * @param xLabels X轴标签，从0开始
	 * @return LineChart折线图
	 */
	public static LineChart createLineChart(Context mContext, List<double[]> data, String[] legends, 
			int[] colors, String[] xLabels) {
		// Empty data becomes a single zero point with a blank title and white colour, and labels
		// are skipped.
		String[] titles;
		boolean isRealData = false;
		double yAxisMax = 10.0;
		
		if(data == null || data.isEmpty()){//无数据情况
			data = new ArrayList<double[]>();
			data.add(new double[]{0});
			titles = new String[]{""};
			colors = new int[]{Color.WHITE};
			legends = new String[]{""};
		}else{//有数据的情况
			isRealData = true;
			double max = ChartDataParser.maxValue(data);
			
			titles = legends;
			// Small ranges get a fixed top: 0 gives 10, 3 gives 5. Larger values get 20% headroom,
			// so 50 gives 60.
			if(max == 0){
				max = 10.0f;
			}else if(max < 5){
				max = 5.0f;
			}else{
				max = (max * 1.2f);
			}
			yAxisMax = max;
		}
		
		// The legends become series titles, so they must be non-null and no longer than data.
		XYMultipleSeriesDataset dataSet = SeriesDatasetBuilder.buildDataset(titles, data);//设置数据
		XYMultipleSeriesRenderer dataRender = createRenderer(new String[]{
				"","","",
		}, yAxisMax, true, Color.GRAY);
		applyBaseStyle(dataRender);
		
		//for line style
		int length = colors.length;
		DisplayMetrics  mDM = mContext.getResources().getDisplayMetrics();
		XYSeriesRenderer r = null;
		float density = mDM.density;
		float textSize = spToPx(mDM, 12);
		
		// One line renderer per colour, with filled circle points and value labels. The number of
		// colours sets how many renderers exist.
		for (int i = 0; i < length; i++) {
			r = new XYSeriesRenderer();
			r.setColor(colors[i]);
			r.setPointStyle(PointStyle.CIRCLE);
			r.setFillPoints(true);
			r.setLineWidth(1f * density);   	//线的宽度
			r.setDisplayChartValuesDistance(20);
			r.setDisplayChartValues(true);
			r.setChartValuesTextSize(textSize);
			r.setChartValuesTextAlign(Align.CENTER);
			r.setChartValuesSpacing(12f);
			dataRender.addSeriesRenderer(r);
		}

		dataRender.setPointSize(5f * density); //点的宽度 
		//数字标签
		if(moneyFormat == null){
			moneyFormat = new DecimalFormat("#,###.#");		
		}
		int numTextWidth = (int) measureTextWidth(moneyFormat.format(yAxisMax), (12f * density));//数字标签宽度
		
		int leftMargin = numTextWidth + 5;//5给个空隙，看起来更舒服
		int marginVal = (int) (15f * density);
		int bottomMargin = (int)(8f * density);
		if(leftMargin <= marginVal) leftMargin = marginVal;
		
		//label
		dataRender.setLabelsTextSize(textSize);   //标签的大小
				
		// "00/00" is used as a typical x label to estimate label width.
		String longText = "00/00";
		//计算最多显示几个
		float textWidth = measureTextWidth(longText, (textSize));
		// Labels are spaced at 1.2 times that width.
		int numLabelLen = (int)(textWidth*1.2);//间隔，防止太挤的感觉
		// All operands are ints, so this is integer division. Example: a 960 px plot width with 36
		// px per label gives 26, and the x range ends at 26.5.
		dataRender.setXAxisMax((mDM.widthPixels - leftMargin - marginVal) / numLabelLen + 0.5);//获取可显示几个点

		dataRender.setXAxisMin(0.5);
		dataRender.setYAxisMax(yAxisMax);
		dataRender.setYAxisMin(0.f);

		// Points start at x = 1, so x labels are added only for real data, shifted by one.
		if(isRealData && xLabels != null){
			for(int i = 0; i < xLabels.length; i++){
				// Line points start at x = 1 while labels start at index 0, so label i sits at x =
				// i + 1.
				dataRender.addXTextLabel(i + 1, xLabels[i]);
			}
		}

		// A single line needs no legend. With several lines the legend is shown and the bottom
		// margin is widened.
		if (data.size() > 1) {
			dataRender.setLegendTextSize(textSize);
			dataRender.setShowLegend(true);
			bottomMargin = marginVal;
		} else {
			dataRender.setShowLegend(false);
		}
		
		dataRender.setPanEnabled(true, false);
		// Panning stops half a unit past the last point, where bar charts allow a full unit.
		dataRender.setPanLimits(new double[] {0.5f, data.get(0).length + 0.5, 0.f, yAxisMax});
		dataRender.setIsShowZero(true);
		dataRender.setMargins(new int[] {marginVal, leftMargin, bottomMargin, marginVal});
		dataRender.setShowYTickMarks(false);
		
		return new LineChart(dataSet, dataRender);
	}
	
	/**
	 * 创建渲染对象
	 * @param dims 标题，0表示图表标题，1表示X轴标题，2表示Y轴标题
	 * @param maxValue Y轴最大值
	 * @param needRate 是否显示X方向网格
	 * @param gridColor 格子颜色（未使用）
	 * @return 图表渲染对象
	 */
	public static XYMultipleSeriesRenderer createRenderer(String[] dims, double maxValue, boolean needRate, int gridColor) {
		// The gridColor argument does not affect the renderer. needRate only toggles the
		// horizontal grid lines. Callers later replace the x minimum of 0.
		XYMultipleSeriesRenderer dataRender = new XYMultipleSeriesRenderer();
		dataRender.setChartTitle(dims[0]);
		dataRender.setXTitle(dims[1]);
		dataRender.setYTitle(dims[2]);
		dataRender.setXAxisMin(0);
		dataRender.setYAxisMin(0);
		dataRender.setYAxisMax(maxValue);
		dataRender.setShowGridX(needRate);
		applyBaseStyle(dataRender);
		return dataRender;
	}
	
	/**
	 * 应用基本公共样式
	 * @param render 绘图配置模型
	 */
	public static void applyBaseStyle(XYMultipleSeriesRenderer render){
		// Sets the colours, backgrounds and label counts shared by every chart here.
		render.setAxesColor(Color.parseColor("#989898"));
		render.setLabelsColor(Color.parseColor("#666666"));
		render.setGridColor(Color.parseColor("#dcdcdc"));
		render.setApplyBackgroundColor(true);
		render.setBackgroundColor(Color.WHITE);//背景色

		// Painting the margins white makes the plot and its surroundings one colour.
		render.setMarginsColor(Color.WHITE);//外围，和背景色一样，看起来就白色了
		render.setXLabelsColor(Color.parseColor("#888888"));
		render.setYLabelsColor(0, Color.parseColor("#989898"));
		render.setZoomEnabled(false, false);//关闭所有缩放
		// Automatic numeric x labels are turned off, so only labels added with addXTextLabel
		// appear.
		render.setXLabels(0);//不自动显示X轴数值标签
		render.setYLabels(4);
		render.setXLabelsAlign(Align.CENTER);
		render.setYLabelsAlign(Align.RIGHT);

		render.setYAxisColor(Color.parseColor("#989898"));//Y轴颜色
	}
	
	/**
	 * 添加配置显示字体的Render
	 * @param dataRender 原XYMultipleSeriesRenderer对象
	 * @param size 数据系列的总个数
	 * @param colors 颜色数组
	 * @param nums 每个数的Y是否显示
	 * @param textSize 字体大小
	 * @param needDecimal 是否保留一位小数
	 */
	private static void addSeriesRenderers(XYMultipleSeriesRenderer dataRender, int size, int[] colors, 
			boolean nums, float textSize, boolean needDecimal) {
		// The format uses the default locale. With needDecimal, 1234.56 shows as "1,234.6" in a
		// comma-grouping locale; without it, it shows as "1,235".
		NumberFormat format = NumberFormat.getNumberInstance();
		//XYSeriesRenderer为一个XYSeries的渲染器对象
		format.setMaximumFractionDigits(needDecimal ? 1 : 0);//小数点后最多几位
		//添加图显示的样式
		for (int i = 0; i < size; i++) {
			XYSeriesRenderer r = new XYSeriesRenderer();
			r.setColor(colors[i]);
			// Value labels are centred above each bar.
			if (nums) {//显示Y轴数值
				r.setDisplayChartValues(true);
				r.setChartValuesTextSize(textSize);
				r.setChartValuesTextAlign(Align.CENTER);//顶部居中
				r.setChartValuesFormat(format);
			}
			dataRender.addSeriesRenderer(r);
		}
	}
	
	/**
	 * 添加月份标签，从1开始
	 * @param dataRender 原XYMultipleSeriesRenderer对象
	 * @param indexes 数字数组
	 * @param indexName 月或月份
	 */
	private static void addIndexLabels(XYMultipleSeriesRenderer dataRender, int[] indexes, String indexName) {
		// Labels go at x = 1..len, each joining the number and suffix. For example, {3, 4} with
		// "月" gives "3月" at x = 1 and "4月" at x = 2.
		int len = indexes.length;
		len = len + 1;
		for (int i = 1; i < len; i++) {
			//添加X轴标签
			dataRender.addXTextLabel(i, indexes[i - 1] + indexName);
		}
	}
	
	/**
	 * 添加用户名标题
	 * @param dataRender
	 * @param names
	 */
	private static void addNameLabels(XYMultipleSeriesRenderer dataRender, String[] names) {
		// Null names add nothing. Otherwise names[i - 1] goes at x = i, matching the bar
		// positions.
		if (null != names) {
			int len = names.length;
			len = len + 1;
			for (int i = 1; i < len; i++) {
				dataRender.addXTextLabel(i, names[i - 1]);
			}
		}
	}
	
	/**
	 * 创建竖向柱状图，数值左对齐
	 * @param mContext 上下文
	 * @param data 绘制的数据，每个数组为一个类别的数值
	 * @param legends 图例，与类别个数数量一致
	 * @param colors 数据的颜色，与类别个数数量一致
	 * @param xlabels X轴标签
	 * @param showXLabels 数值是否保留一位小数
	 * @param type 显示类型
	 * @return BarChart柱状图
	 */
	public static BarChart createStackedBarChart(Context mContext, List<double[]> data, String[] legends, int[] colors,
			String[] xlabels, boolean showXLabels, Type type) {
		// Same sizing as createBarChart, but the renderer adds another 10% on top of the 20%: a
		// max of 1000 gives 1200, and the y top becomes 1320. Value labels are left-aligned, the
		// orientation is vertical, panning is off and no pan limits are set.
		int barWidth = 30;
		if (legends == null || legends.length != data.size()) {
			throw new IllegalArgumentException("参数legends错误，legends = " + legends);
		}
		double max = ChartDataParser.maxValue(data);
		if (max == 0) {
			max = 5000;
		} else {
			if (max >= 100000) {//10万
				barWidth = 40;
			}
		}
		if (max >= 10000000) {//1000万
			barWidth = 50;
		}
		max = max * 1.2f;
		
		XYMultipleSeriesRenderer dataRender = createHeadroomRenderer(new String[]{
					"", 
					"", 
					""}, 
				max, false, Color.GRAY);

		DisplayMetrics  mDM = mContext.getResources().getDisplayMetrics();
		float density = mDM.density;
		dataRender.setLabelsTextSize(spToPx(mDM, 12));
		dataRender.setShowGridX(true);
		dataRender.setBarWidth(barWidth * density);//柱子宽度和间距
		dataRender.setBarSpacing(0.5f);
		
		int dataLen = data.size();
		if (Type.STACKED == type) {
			dataLen = 1;
		}
		
		//每组柱子所占宽度
		float numLabelLen = (dataLen + 0.5f)*barWidth*density;
		if(moneyFormat == null){
			moneyFormat = new DecimalFormat("#,###.#");		
		}
		// The label width is measured on the 1.2× value, not the renderer's extra 10%.
		int numTextWidth = (int)measureTextWidth(moneyFormat.format(max), (12f * density));//数字标签宽度
		
		int leftMargin = numTextWidth + 5;//5给个空隙，看起来更舒服
		int marginVal = (int) (20f * density);
		int bottomMargin = (int)(8f * density);
		if(leftMargin <= marginVal) leftMargin = marginVal;
		if (data.size() > 2) {
			dataRender.setXAxisMax((mDM.widthPixels - leftMargin - marginVal) / numLabelLen + 0.5);//获取可显示几个柱子
		} else {
			dataRender.setXAxisMax((int)((mDM.widthPixels - leftMargin - marginVal) / numLabelLen) + 0.5);//获取可显示几个柱子
		}
		
		XYMultipleSeriesDataset dataSet = SeriesDatasetBuilder.buildDataset(legends, data);//设置数据
		// Uses the left-aligned value renderers instead of the centred ones.
		addLeftAlignedSeriesRenderers(dataRender, data.size(), colors, true, spToPx(mDM, 12), showXLabels);
		dataRender.addXTextLabel(0, "0");

		//竖向显示
		dataRender.setOrientation(XYMultipleSeriesRenderer.Orientation.VERTICAL);
		dataRender.setPanEnabled(false, false);
		dataRender.setXAxisMin(0.5);
		dataRender.setShowLegend(true);
		dataRender.setLegendTextSize(spToPx(mDM, 14));
		for (int i = 0; i < xlabels.length; i++) {
			dataRender.addXTextLabel(i + 1, xlabels[i]);
		}
		dataRender.setIsShowZero(true);
		dataRender.setMargins(new int[] {marginVal, leftMargin, marginVal, marginVal});
		dataRender.setShowYTickMarks(false);
		BarChart bar = new BarChart(dataSet, dataRender, type);

		return bar;
	}
	
	/**
	 * 堆叠柱形图默认构造方法，区别为默认加了月份
	 * @param mContext 上下文
	 * @param data 图表的数据
	 * @param titles 图表标题、X轴标题、Y轴标题
	 * @param indexTitles 图例
	 * @param indexes 月份
	 * @param colors 颜色数组
	 * @param indexName 月份标签的后缀
	 * @param showXLabels 数值是否保留一位小数
	 * @return 堆叠柱形图
	 */
	public static BarChart createStackedBarChartDefault(Context mContext, List<double[]> data, String[] titles, 
			String[] indexTitles, int[] indexes, int[] colors, String indexName, boolean showXLabels) {
		// Despite the name, this goes through createBarChartFull with STACKED, not through
		// createStackedBarChart.
		return createBarChartFull(mContext, data, titles, indexTitles, null, indexes, colors, indexName, false, showXLabels, Type.STACKED);
	}

	
	/**
	 * 创建渲染对象，Y轴最大值额外留出10%
	 * @param dims 标题，0表示图表标题，1表示X轴标题，2表示Y轴标题
	 * @param maxValue 最大值
	 * @param needRate 是否显示X方向网格
	 * @param gridColor 格子颜色（未使用）
	 * @return 图表渲染对象
	 */
	public static XYMultipleSeriesRenderer createHeadroomRenderer(String[] dims, double maxValue, boolean needRate, int gridColor) {
		XYMultipleSeriesRenderer dataRender = new XYMultipleSeriesRenderer();
		dataRender.setChartTitle(dims[0]);
		dataRender.setXTitle(dims[1]);
		dataRender.setYTitle(dims[2]);
		dataRender.setXAxisMin(0);
		dataRender.setYAxisMin(0);
		// Adds 10% headroom, so 6000 becomes 6600.
		maxValue = maxValue + maxValue * 0.1;
		dataRender.setYAxisMax(maxValue);
		dataRender.setShowGridX(needRate);
		applyBaseStyle(dataRender);
		return dataRender;
	}
	
	
	/**
	 * 添加配置显示字体的Render，数值左对齐
	 * @param dataRender 原XYMultipleSeriesRenderer对象
	 * @param size 数据系列的总个数
	 * @param colors 颜色数组
	 * @param nums 每个数的Y是否显示
	 * @param textSize 字体大小
	 * @param needDecimal 是否保留一位小数
	 */
	private static void addLeftAlignedSeriesRenderers(XYMultipleSeriesRenderer dataRender, int size, int[] colors, 
			boolean nums, float textSize, boolean needDecimal) {
		// Same as addSeriesRenderers except that value labels are left-aligned.
		NumberFormat format = NumberFormat.getNumberInstance();
		//XYSeriesRenderer为一个XYSeries的渲染器对象
		format.setMaximumFractionDigits(needDecimal ? 1 : 0);//小数点后最多几位
		//添加图显示的样式
		for (int i = 0; i < size; i++) {
			XYSeriesRenderer r = new XYSeriesRenderer();
			r.setColor(colors[i]);
			if (nums) {//显示Y轴数值
				r.setDisplayChartValues(true);
				r.setChartValuesTextSize(textSize);
				r.setChartValuesTextAlign(Align.LEFT);
				r.setChartValuesFormat(format);
			}

			dataRender.addSeriesRenderer(r);
		}
	}
	
}
