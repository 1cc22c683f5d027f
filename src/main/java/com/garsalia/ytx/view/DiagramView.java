/*
 * Builds a card that holds one chart area plus optional summary panels. initViews inflates the
 * card layout, stretches it to the screen width and, except in modes 2, 3 and 5, fixes the chart
 * area at a third of the screen height. Callers then fill it with showChart, showBarChart or
 * showFunnelChart, and with the risk, sales overview, overview detail or sales target panels. The
 * achartengine charts share one GraphicalView through chart, chartView and refreshChart, while the
 * funnel chart empties the container and drops that view. The refreshing flag comes with a swap of
 * the progress and refresh icons, done only while the left-content row is visible.
 */
package com.garsalia.ytx.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.garsalia.frame.view.TitleTabView;
import com.garsalia.ytx.util.ChartFactory;
import com.obnefen.zhcrm.R;

import java.text.DecimalFormat;
import java.util.List;

import org.achartengine.GraphicalView;
import org.achartengine.chart.AbstractChart;
import org.achartengine.chart.BarChart;

/**
 * 控件：图形显示
 */
public class DiagramView extends LinearLayout {
    /**
     * Tab bar inside the card; setTabs shows it with names or hides it.
     */
    private TitleTabView tabView;

    private LinearLayout chartContainer;

    /**
     * The one GraphicalView added to chartContainer; null until the first refreshChart and again
     * after showFunnelChart.
     */
    private GraphicalView chartView;

    /**
     * Chart last built by showChart or showBarChart, which refreshChart draws.
     */
    private AbstractChart chart;

    /**
     * Stays 0 in modes 2, 3 and 5, where the layout's own chart height is kept.
     */
    private int chartHeight;

    /**
     * Display width in pixels; the base for the sales target bar lengths.
     */
    protected int screenWidth;

    /**
     * Suffix added to money texts in the panels. The unit argument of showChart and showBarChart
     * only sets the tv_dw label and does not change this field.
     */
    private String unit = "元";

    private boolean refreshing = false;

    /**
     * Only the (Context, int) constructor sets this; the XML constructors leave it 0, which gets
     * the fixed chart height.
     */
    private int mode;

    /**
     * Each stub field is filled and inflated once and then acts as the "already inflated" flag.
     * After inflation a ViewStub leaves the view tree, so findViewById could not find it again.
     */
    private ViewStub saleOverviewStub;

    private ViewStub saleOverviewDetailStub;

    private ViewStub saleTargetStub;

    public DiagramView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    public DiagramView(Context context, int mode) {
        super(context);
        // Must be assigned before initViews, which reads mode to decide the chart height.
        this.mode = mode;
        initViews();
    }

    public DiagramView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    /** 初始化控件 */
    private void initViews() {
        // 获取屏幕宽度
        DisplayMetrics dm = getResources().getDisplayMetrics();
        // Inflated with a null parent and then added; addView gives it default
        // LinearLayout.LayoutParams, which is why the cast on the next line works.
        View cardView = LayoutInflater.from(getContext()).inflate(R.layout.tab_homepage_cardofhomepage, null);
        addView(cardView);
        LinearLayout.LayoutParams llp = (LinearLayout.LayoutParams) cardView.getLayoutParams();
        llp.width = dm.widthPixels;
        // 赋值给类变量
        this.screenWidth = dm.widthPixels;
        cardView.setLayoutParams(llp);
        // These lookups search the card just added, so they need addView to have run first.
        chartContainer = (LinearLayout) findViewById(R.id.ll_chart);
        tabView = (TitleTabView) findViewById(R.id.titletabview);
        // 除类型2、3、5外，图表高度取屏幕高度的三分之一
        if (mode != 2 && mode != 3 && mode != 5) {
            // E.g. on a display 1920 pixels high, the chart area becomes 640 pixels.
            this.chartHeight = dm.heightPixels / 3;
            llp = (LinearLayout.LayoutParams) chartContainer.getLayoutParams();
            llp.height = chartHeight;
            chartContainer.setLayoutParams(llp);
        }
    }

    /** 销售漏斗 */
    public final void setFunnelLabels(String[] labels) {
        // Visibility 0 is View.VISIBLE. There are 10 label slots: more than 10 labels throws
        // ArrayIndexOutOfBoundsException, and with fewer the other slots keep their layout state.
        View funnelLables = findViewById(R.id.rl_chart_change);
        funnelLables.setVisibility(0);
        TextView labelViews[] = new TextView[10];
        labelViews[0] = (TextView) findViewById(R.id.tv_funnel_1);
        labelViews[1] = (TextView) findViewById(R.id.tv_funnel_2);
        labelViews[2] = (TextView) findViewById(R.id.tv_funnel_3);
        labelViews[3] = (TextView) findViewById(R.id.tv_funnel_4);
        labelViews[4] = (TextView) findViewById(R.id.tv_funnel_5);
        labelViews[5] = (TextView) findViewById(R.id.tv_funnel_6);
        labelViews[6] = (TextView) findViewById(R.id.tv_funnel_7);
        labelViews[7] = (TextView) findViewById(R.id.tv_funnel_8);
        labelViews[8] = (TextView) findViewById(R.id.tv_funnel_9);
        labelViews[9] = (TextView) findViewById(R.id.tv_funnel_10);
        for (int i = 0; i < labels.length; i++) {
            labelViews[i].setVisibility(0);
            labelViews[i].setText(labels[i]);
        }
    }

    public final void showRefreshing() {
        this.refreshing = true;
        // The icons swap only when the row holding the left content is visible; the flag changes
        // either way. setLeftContent is what makes that row visible.
        LinearLayout dwll = (LinearLayout) ((TextView) findViewById(R.id.tv_content_left)).getParent();
        if (dwll.getVisibility() == 0) {
            ProgressBar pb = (ProgressBar) findViewById(R.id.pb_refreshing);
            ImageView iv = (ImageView) findViewById(R.id.iv_refresh);
            pb.setVisibility(0);
            iv.setVisibility(8);
        }
    }

    public final void hideRefreshing() {
        this.refreshing = false;
        LinearLayout dwll = (LinearLayout) ((TextView) findViewById(R.id.tv_content_left)).getParent();
        if (dwll.getVisibility() == 0) {
            ProgressBar pb = (ProgressBar) findViewById(R.id.pb_refreshing);
            ImageView iv = (ImageView) findViewById(R.id.iv_refresh);
            // 8 is View.GONE, so the spinner is hidden and the refresh icon shown again.
            pb.setVisibility(8);
            iv.setVisibility(0);
        }
    }

    public final void setRefreshListener(OnClickListener listener) {
        ImageView iv = (ImageView) findViewById(R.id.iv_refresh);
        iv.setOnClickListener(listener);
    }

    public final void setTabs(String[] tabNames, TitleTabView.OnTabClickListener listener) {
        // Null or empty names hide the tab bar and leave any earlier listener in place.
        if (tabNames != null && tabNames.length != 0) {
            tabView.setTabNames(tabNames);
            tabView.setVisibility(View.VISIBLE);
            tabView.setOnTabClickListener(listener);
        } else {
            tabView.setVisibility(View.GONE);
        }
    }

    /** 展示图表 */
    public final void showChart(String unit, List<double[]> yvalue, String xvalue[], int colors[], String subtitle[]) {
        // Replaces the stored chart; refreshChart then either creates the view or redraws the
        // existing one with this chart.
        this.chart = ChartFactory.createChart(getContext(), yvalue, xvalue, colors, subtitle);
        LinearLayout dwll = (LinearLayout) ((TextView) findViewById(R.id.tv_dw)).getParent();
        dwll.setVisibility(0);
        TextView tvunit = (TextView) findViewById(R.id.tv_dw);
        tvunit.setText(unit);
        refreshChart();
    }

    /** 展示柱状图 */
    public final void showBarChart(String unit, List<double[]> yvalue, String xvalue[], String subtitle[], int colors[], BarChart.Type type) {
        LinearLayout dwll = (LinearLayout) ((TextView) findViewById(R.id.tv_dw)).getParent();
        dwll.setVisibility(0);
        TextView tvunit = (TextView) findViewById(R.id.tv_dw);
        tvunit.setText(unit);
        this.chart = ChartFactory.createBarChart(getContext(), yvalue, xvalue, colors, subtitle, type);
        refreshChart();
    }

    /** 展示漏斗图 */
    public final void showFunnelChart(String[] funnelSubtitle, String[] defaultFunnelTitleValue, String dIndex, String kIndex, String nnIndex) {
        // Replaces whatever chart was shown; chartView is cleared, so a later refreshChart
        // creates and adds a new view.
        chartContainer.removeAllViews();
        chartView = null;
        // The five strings go straight to FunnelChartView; this class does not read them.
        FunnelChartView fcv = new FunnelChartView(getContext(), funnelSubtitle, defaultFunnelTitleValue, dIndex, kIndex, nnIndex);
        chartContainer.addView(fcv);
    }

    /** 刷新图形 */
    private void refreshChart() {
        // Only bar charts get the animateXY call; other chart types are drawn without it.
        if (chart instanceof BarChart) {
            ((BarChart) chart).animateXY(1500, 1500);
        }
        // The first chart adds a GraphicalView, and later charts reuse it through refreshView for
        // as long as chartView is set.
        if (chartView == null) {
            chartView = new GraphicalView(getContext(), chart);
            chartContainer.addView(chartView);
        } else {
            chartView.refreshView(chart);
        }
    }

    public final boolean isRefreshing() {
        return this.refreshing;
    }

    public final void setLeftContent(String content) {
        TextView tvUpdateTime = (TextView) findViewById(R.id.tv_content_left);
        // Also makes the row visible, which lets showRefreshing and hideRefreshing swap the icons.
        tvUpdateTime.setText(content);
        ((LinearLayout) tvUpdateTime.getParent()).setVisibility(0);
    }

    public final void setRiskSituation(String allMoney, String unreturnedMoney) {
        // 设置风险总览
        View rm = findViewById(R.id.ll_rm_stiuation);
        rm.setVisibility(0);
        TextView tvAgreementTotalMoney = (TextView) findViewById(R.id.tv_agreementTotalMoney);
        TextView tvBackMoeny = (TextView) findViewById(R.id.tv_backMoeny);
        // Both amounts get the unit field appended, e.g. "1200" shows as "1200元" with the default
        // unit.
        tvAgreementTotalMoney.setText(allMoney + unit);
        tvBackMoeny.setText(unreturnedMoney + unit);
    }

    /** 销售概况 */
    public final void setSaleOverview(String addCustomerCount, String addOpportunityCount, String addFollowCustomerCount, String addPhoneCount, String addWinCaseCount, String dealCaseCount) {
        // The overview stub is inflated on the first call only; later calls just rewrite the
        // texts.
        if (saleOverviewStub == null) {
            saleOverviewStub = (ViewStub) findViewById(R.id.vs_saleoverview);
            saleOverviewStub.inflate();
        }
        TextView tvAddCustomerCount = (TextView) findViewById(R.id.tv_add_customer_count);
        TextView tvAddOpportunityCount = (TextView) findViewById(R.id.tv_add_opportunity_count);
        TextView tvAddFollowCutomerCount = (TextView) findViewById(R.id.tv_add_follow_customer_count);
        TextView tvAddPhoneCount = (TextView) findViewById(R.id.tv_add_phone_count);
        TextView tvAddWinCaseCount = (TextView) findViewById(R.id.tv_add_win_case_count);
        TextView tvDealCaseCount = (TextView) findViewById(R.id.tv_deal_case_count);
        tvAddCustomerCount.setText(addCustomerCount);
        tvAddOpportunityCount.setText(addOpportunityCount);
        tvAddFollowCutomerCount.setText(addFollowCustomerCount);
        tvAddPhoneCount.setText(addPhoneCount);
        tvAddWinCaseCount.setText(addWinCaseCount);
        // Only the deal count gets the unit suffix; the other counts show as given.
        tvDealCaseCount.setText(dealCaseCount + unit);
    }

    /** 销售概况详情 */
    public final void setSaleOverviewDetail(String signContractMoney, String sumMoney, String opportunityRatio, String presubmitMoney, String unreturnedContractMoney, String addCustomerCount, String addOpportunityCount, String addFollowCustomerCount, String addPhoneCount, String addWinCaseCount, String dealCaseCount) {
        // The detail stub is inflated on the first call only, like the overview stub.
        if (saleOverviewDetailStub == null) {
            saleOverviewDetailStub = (ViewStub) findViewById(R.id.vs_saleoverview_for_detail);
            saleOverviewDetailStub.inflate();
        }
        TextView tvSignContractMoney = (TextView) findViewById(R.id.tv_setMoney);
        TextView tvSumMoney = (TextView) findViewById(R.id.tv_contractMoney);
        TextView tvSumMoneySign = (TextView) findViewById(R.id.tv_back_contractMoney);
        TextView tvOpportunityRatio = (TextView) findViewById(R.id.tv_rate);
        TextView tvPreSubmitMoney = (TextView) findViewById(R.id.tv_pre_submitMoney);
        TextView tvUnReturnedContractMoney = (TextView) findViewById(R.id.tv_backMoney);

        TextView tvAddCustomerCount = (TextView) findViewById(R.id.tv_add_customer_count);
        TextView tvAddOpportunityCount = (TextView) findViewById(R.id.tv_add_opportunity_count);
        TextView tvAddFollowCutomerCount = (TextView) findViewById(R.id.tv_add_follow_customer_count);
        TextView tvAddPhoneCount = (TextView) findViewById(R.id.tv_add_phone_count);
        TextView tvAddWinCaseCount = (TextView) findViewById(R.id.tv_add_win_case_count);
        TextView tvDealCaseCount = (TextView) findViewById(R.id.tv_deal_case_count);

        tvSignContractMoney.setText(signContractMoney + unit);
        tvSumMoney.setText(sumMoney + unit);
        // tv_contractMoney and tv_back_contractMoney both show sumMoney with the unit.
        tvSumMoneySign.setText(sumMoney + unit);
        // The ratio is shown as given, with no unit.
        tvOpportunityRatio.setText(opportunityRatio);
        tvPreSubmitMoney.setText(presubmitMoney + unit);
        tvUnReturnedContractMoney.setText(unreturnedContractMoney + unit);
        tvAddCustomerCount.setText(addCustomerCount);
        tvAddOpportunityCount.setText(addOpportunityCount);
        tvAddFollowCutomerCount.setText(addFollowCustomerCount);
        tvAddPhoneCount.setText(addPhoneCount);
        tvAddWinCaseCount.setText(addWinCaseCount);
        tvDealCaseCount.setText(dealCaseCount + unit);
    }

    /** 设置销售指标 */
    public final void setSaleTarget(double totalTarget, double agreementMoney, double preDealMoney) {
        if (saleTargetStub == null) {
            saleTargetStub = (ViewStub) findViewById(R.id.vs_sale_target);
            saleTargetStub.inflate();
        }
        // Bars are scaled against the largest of the three values. If all three are 0, max is
        // treated as 1 so each ratio is 0 rather than NaN.
        double max = Math.max(Math.max(totalTarget, agreementMoney), preDealMoney);
        if (max == 0) {
            max = 1;
        }
        // E.g. target 1000, agreement 500 and pre-deal 0 on a 1080-pixel screen give scales 1.00,
        // 0.50 and 0.00. The usable width is 1080 - 270 = 810, so the lengths are 810, 405 and 0,
        // and the 0 becomes 2. Scales are rounded to two decimals before multiplying, so lengths
        // move in steps of 1% of the usable width.
        DecimalFormat df = new DecimalFormat("0.00");
        // 总销售指标所占长度比例
        String totalTargetScale = df.format(totalTarget / max);
        // 签合同金额所占长度比例
        String agreementMoneyScale = df.format(agreementMoney / max);
        // 已提交金额所占长度比例
        String preDealMoneyScale = df.format(preDealMoney / max);
        // 总销售指标所占长度
        String totalTargetLength = df.format(Double.parseDouble(totalTargetScale) * (screenWidth - (screenWidth / 4)));
        // 签合同金额所占长度
        String agreementMoneyLength = df.format(Double.parseDouble(agreementMoneyScale) * (screenWidth - (screenWidth / 4)));
        // 已提交金额所占长度
        String preDealMoneyLength = df.format(Double.parseDouble(preDealMoneyScale) * (screenWidth - (screenWidth / 4)));
        // 总销售指标
        View view = findViewById(R.id.view_total);
        ViewGroup.LayoutParams llp = view.getLayoutParams();
        // A length that truncates to 0 pixels is set to 2 pixels instead; otherwise the
        // whole-pixel part of the formatted length is used.
        llp.width = (int) (Double.parseDouble(totalTargetLength)) != 0 ? (int) (Double.parseDouble(totalTargetLength)) : 2;
        view.setLayoutParams(llp);
        // 签合同金额
        View signView = findViewById(R.id.view_agreement);
        ViewGroup.LayoutParams llp1 = signView.getLayoutParams();
        // Same rule as the total bar: a 0-pixel length becomes 2.
        llp1.width = (int) (Double.parseDouble(agreementMoneyLength)) != 0 ? (int) (Double.parseDouble(agreementMoneyLength)) : 2;
        signView.setLayoutParams(llp1);
        // 已提交金额
        View dealView = findViewById(R.id.view_pre_dealMoney);
        ViewGroup.LayoutParams llp2 = dealView.getLayoutParams();
        // Same rule again for the pre-deal bar.
        llp2.width = (int) (Double.parseDouble(preDealMoneyLength)) != 0 ? (int) (Double.parseDouble(preDealMoneyLength)) : 2;
        dealView.setLayoutParams(llp2);
        TextView tvTargetMoney = (TextView) findViewById(R.id.tv_targetMoney);
        TextView tvAgreementMoney = (TextView) findViewById(R.id.tv_agreementMoney);
        TextView tvSubmitMoney = (TextView) findViewById(R.id.tv_submitMoney);
        // Labels show the raw double with the unit, e.g. 1000.0 followed by the unit, not the
        // rounded scale or length.
        tvTargetMoney.setText(totalTarget + unit);
        tvAgreementMoney.setText(agreementMoney + unit);
        tvSubmitMoney.setText(preDealMoney + unit);
    }

}
