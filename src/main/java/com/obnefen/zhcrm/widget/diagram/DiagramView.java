/*
 * A card widget that inflates one layout and then fills its chart area, header, footer and lazily
 * inflated sections through its init* and set* methods. Each constructor runs init, which inflates
 * the card at full screen width and, for most type codes, fixes the chart area to a third of the
 * screen height. Chart methods build an AbstractChart with ChartBuilder into chartView, and
 * setOrRefreshChart shows it in ll_chart by creating one GraphicalView and then refreshing it on
 * later calls. initFunnelView replaces that content and clears graphicalView, so the next chart
 * call starts again. Sections held in ViewStubs are inflated on first use, and their fields record
 * that inflation so later calls only rebind text.
 */
package com.obnefen.zhcrm.widget.diagram;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.obnefen.zhcrm.R;
import com.obnefen.zhcrm.app.CommonAdapter;
import com.obnefen.zhcrm.app.ViewHolder;
import com.obnefen.zhcrm.module.crm.customobject.config.ObjectConfigCache;
import com.obnefen.zhcrm.module.home.view.RoundCornerProgressBar;
import com.obnefen.zhcrm.utils.CommonUtils;
import com.obnefen.zhcrm.utils.chart.ChartBuilder;
import com.obnefen.zhcrm.utils.chart.ChartDataParser;
import com.obnefen.zhcrm.widget.gridview.MultiGridView;
import com.obnefen.zhcrm.widget.tabview.TitleTabView;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import org.achartengine.GraphicalView;
import org.achartengine.chart.AbstractChart;
import org.achartengine.chart.BarChart;
import org.json.JSONObject;

public class DiagramView extends LinearLayout {


    /**
     * 销售目标
     */
    public static final int TYPE_SALE_TARGET = 0;

    /**
     * 汇款情况
     */
    public static final int TYPE_SALE_RM_SITUATION = 1;

    /**
     * 销售漏斗
     * <p>
     * 带漏斗
     */
    public static final int TYPE_SALE_FUNNEL = 2;

    /**
     * 销售机会
     */
    public static final int TYPE_SALE_LATEST_CHANCE = 3;

    /**
     * 销售统计
     */
    public static final int TYPE_SALE_STATISTICS = 4;

    /**
     * 竞争管理
     * 销售机会
     */
    public static final int TYPE_SALE_PK = 5;

    /**
     * 销售通话记录统计
     */
    public static final int TYPE_SALE_CALL_RECORD_STATISTIC = 6;


    /**
     * Tab strip from the inflated card, looked up once in init; setTitleTabViewValue hides it or
     * fills it.
     */
    private TitleTabView titletabview;
    /**
     * Display width in pixels, set in init; initsaleTarget scales its three bars against three
     * quarters of it.
     */
    protected int screenWidth;
    /**
     * Holds either the single GraphicalView or a FunnelChartView, and init may set its height.
     */
    private LinearLayout ll_chart;
    /**
     * The most recently built chart; every chart init* method assigns it before calling
     * setOrRefreshChart, which reads it.
     */
    private AbstractChart chartView;
    /**
     * A third of the display height, set only when init gives the chart area a fixed height.
     */
    private int chartHeight;
    /**
     * 跳转接口
     */
    interface BottomClick {
        void jumpClick();
    }

    /**
     * Set true by setReFreshing and false by setReFreshStop; isRefreshing only reports it.
     */
    private boolean isRefresh = false;

    /**
     * Null until the first chart is shown, and set back to null by initFunnelView after it clears
     * ll_chart.
     */
    private GraphicalView graphicalView;
    /**
     * Only the int constructor assigns this, before init runs; the other constructors leave it at
     * 0, which equals TYPE_SALE_TARGET.
     */
    private int currentType;
    /**
     * Each ViewStub field here stays null until its stub is inflated. A ViewStub can be inflated
     * only once, so a non-null field tells later calls to skip inflate and just look up the
     * inflated views.
     */
    private ViewStub vs_saleoverview;
    private ViewStub vs_dougnut;
    private ViewStub vs_saleoverview_for_detail;
    /**
     * Static and mutable, so a change applies to every instance; it is appended after the money
     * amounts shown by several methods.
     */
    public static String unitStr = "元";
    /**
     * Static suffix appended to the order count in initsaleOverViewForDetail_update.
     */
    public static String unitCount = "笔";
    private ViewStub vs_sale_target;

    /**
     * currentType keeps its default of 0 here, so init gives the chart area a fixed height.
     */
    public DiagramView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    /**
     * The type must be stored before init runs, because init reads it to decide the chart height.
     */
    public DiagramView(Context context, int type) {
        super(context);
        currentType = type;
        init(context);
    }

    public DiagramView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    /**
     * Shows chartView in ll_chart: the first call creates a GraphicalView and adds it, and later
     * calls reuse that view through refreshView with the new chart. chartView must already hold
     * the chart to display.
     */
    private void setOrRefreshChart() {
        // Only bar charts get animateXY(1500, 1500); the other chart types are shown without that
        // call.
        if (chartView instanceof BarChart) {
            ((BarChart) chartView).animateXY(1500, 1500);
        }
        // graphicalView being null means no chart view is attached yet, either at the first call
        // or after initFunnelView cleared ll_chart.
        if (graphicalView == null) {
            graphicalView = new GraphicalView(getContext(), chartView);
            ll_chart.addView(graphicalView);
        } else {
            graphicalView.refreshView(chartView);
        }
    }

    /**
     * Returns the distinct ratio values of the records in first-seen order, or null for a null or
     * empty list. Example: ratios 0.2, 0.5, 0.2, 0.5, 0.9 give 0.2, 0.5, 0.9. The pass for i=0
     * removes the second 0.2, and the pass for i=1 removes the second 0.5. The records are copied
     * into a new list, so the caller's list keeps its size.
     */
    public float[] fiterRepeat(ArrayList<ChartDataParser.DayRecord> data) {
        float[] array = null;
        if (null != data && data.size() != 0) {
            ArrayList<ChartDataParser.DayRecord> newRecord = new ArrayList<>();
            newRecord.addAll(data);
            // j counts down, so removing index j does not shift any index the inner loop still has
            // to visit.
            for (int i = 0; i < newRecord.size() - 1; i++) {
                for (int j = newRecord.size() - 1; j > i; j--) {
                    // Uses exact float equality, so values that differ only by rounding stay
                    // separate, and NaN never matches itself and is always kept.
                    if (newRecord.get(j).ratio == (newRecord.get(i).ratio)) {
                        newRecord.remove(j);
                    }
                }
            }
            array = new float[newRecord.size()];
            for (int k = 0; k < newRecord.size(); k++) {
                array[k] = newRecord.get(k).ratio;
            }
        }

        return array;
    }

    /**
     * Note the argument order: the amount comes second and the name third, but getHtmlStr puts the
     * name on the first line and the amount on the second.
     */
    public TextView getDougnutTextView(int color, String mAmount, String mSaleName) {
        TextView textView = new TextView(getContext());
        textView.setTextSize(14);
        textView.setText(getHtmlStr(color, mSaleName, mAmount));
        return textView;
    }

    /**
     * Builds two lines: a coloured square followed by the name, then the value in the same colour
     * indented by four spaces. name and value are pasted into the markup unchanged, so any tags
     * they contain are parsed by Html.fromHtml.
     */
    public SpannableStringBuilder getHtmlStr(int color, String name, String value) {
        SpannableStringBuilder builder = new SpannableStringBuilder();
        builder.append(Html
                .fromHtml("<font color='" + color
                        + "'>■</font> " + name));
        builder.append("\n    ");
        builder.append(Html
                .fromHtml("<font color='" + color
                        + "'>" + value + "</font> "));
        return builder;
    }

    /**
     * Largest of the three values; initsaleTarget uses it as the common scale for its bars.
     */
    public double getMax(double i, double j, double k) {
        return Math.max(Math.max(i, j), k);
    }


    /**
     * Inflates the card, adds it as the only child and stretches it to the display width. It then
     * caches the chart container and the tab strip, and gives the chart area a fixed height unless
     * currentType is one of the three excluded types.
     */
    public void init(Context context) {
        DisplayMetrics dm = getResources().getDisplayMetrics();
        LayoutInflater mLayoutInflater = LayoutInflater.from(getContext());
        View mView = mLayoutInflater.inflate(R.layout.tab_homepage_cardofhomepage, null);
        addView(mView);
        // The cast holds because addView without explicit params gives the child this
        // LinearLayout's default LayoutParams.
        LayoutParams lp = (LayoutParams) mView.getLayoutParams();
        lp.width = dm.widthPixels;
        screenWidth = dm.widthPixels;
        mView.setLayoutParams(lp);
        ll_chart = (LinearLayout) findViewById(R.id.ll_chart);
        titletabview = (TitleTabView) findViewById(R.id.titletabview);
        // Funnel, latest-chance and PK cards keep the layout's own chart height. Every other type
        // gets a third of the screen, for example 1920 / 3 = 640 pixels.
        if (currentType != TYPE_SALE_FUNNEL && currentType != TYPE_SALE_LATEST_CHANCE && currentType != TYPE_SALE_PK) {
            chartHeight = dm.heightPixels / 3;
            LayoutParams llParm = (LayoutParams) ll_chart.getLayoutParams();
            llParm.height = chartHeight;
            ll_chart.setLayoutParams(llParm);
        }
    }

    /**
     * Builds a line chart from the series, makes the unit row visible with dw as its text, and
     * displays the chart through setOrRefreshChart.
     */
    public void initBrokenLine(String dw, List<double[]> listValuesList, String[] xLables, int[] colors, String[] labels) {

        chartView = ChartBuilder.createLineChart(getContext(), listValuesList, xLables, colors, labels);
        TextView tv_dw = (TextView) findViewById(R.id.tv_dw);
        ((LinearLayout) tv_dw.getParent()).setVisibility(VISIBLE);
        tv_dw.setText(dw);
        setOrRefreshChart();
    }

    /**
     * Shows the funnel label block and fills the first strings.length of its ten labels, leaving
     * the rest as they are. More than ten strings would index past textViews, so callers must pass
     * at most ten.
     */
    public void initChanceChart(String[] strings) {
        findViewById(R.id.rl_chart_change).setVisibility(View.VISIBLE);
        TextView[] textViews = new TextView[]{
                (TextView) findViewById(R.id.tv_funnel_1), (TextView) findViewById(R.id.tv_funnel_2),
                (TextView) findViewById(R.id.tv_funnel_3), (TextView) findViewById(R.id.tv_funnel_4),
                (TextView) findViewById(R.id.tv_funnel_5), (TextView) findViewById(R.id.tv_funnel_6),
                (TextView) findViewById(R.id.tv_funnel_7), (TextView) findViewById(R.id.tv_funnel_8),
                (TextView) findViewById(R.id.tv_funnel_9), (TextView) findViewById(R.id.tv_funnel_10)
        };
        for (int i = 0; i < strings.length; i++) {
            textViews[i].setVisibility(View.VISIBLE);
            textViews[i].setText(strings[i]);
        }

    }

    /**
     * Shows the unit row, then builds a stacked bar chart when reversal is true and a grouped bar
     * chart otherwise, both with the fixed "月" argument. It then displays the chart through
     * setOrRefreshChart.
     */
    public void initColumnarView(String dw, List<double[]> listValuesList, String[] xLables, String[] labels, int[] colors, int[]
            colorLables, boolean reversal) {

        TextView tv_dw = (TextView) findViewById(R.id.tv_dw);
        ((LinearLayout) tv_dw.getParent()).setVisibility(VISIBLE);
        tv_dw.setText(dw);
        if (!reversal) {
            chartView = ChartBuilder.createBarChartDefault(getContext(), listValuesList, xLables, labels, colors, colorLables,
                    "月", false);
        } else {
            chartView = ChartBuilder.createStackedBarChartDefault(getContext(), listValuesList, xLables, labels, colors, colorLables,
                    "月", false);
        }
        setOrRefreshChart();
    }


    /**
     * Inflates the pie stub on the first call, then passes the inflated range view and label
     * container to setDougnutView. Later calls redraw into the same views.
     */
    public void initDougnutView(float[] radios, String[] names, String[] values, int[] colors) {
        if (null == vs_dougnut) {
            vs_dougnut = (ViewStub) findViewById(R.id.vs_pie);
            vs_dougnut.inflate();
        }
        // These ids exist only after the pie stub has been inflated, which is why the lookups come
        // after the guarded inflate.
        RangeView rv_range = (RangeView) findViewById(R.id.rv_range);
        LinearLayout ll_tv = (LinearLayout) findViewById(R.id.ll_tv);
        setDougnutView(vs_dougnut, rv_range, ll_tv, radios, names, values, colors);
    }

    /**
     * Removes every child of ll_chart, including graphicalView. The field is cleared too, so a
     * later setOrRefreshChart adds a new view rather than refreshing the removed one.
     */
    public void initFunnelView(String[] colors, String[] represents, String strTop, String strLeft, String strRight) {
        ll_chart.removeAllViews();
        graphicalView = null;
        FunnelChartView funnelView = new FunnelChartView(getContext(), colors, represents, strTop, strLeft, strRight);
        ll_chart.addView(funnelView);
    }

    /**
     * Inflates the overview stub once and writes the six counts to its text views exactly as
     * given.
     */
    public void initSaleOverView(String addCustomerCount, String addOpportunityCount, String addFollowCustomerCount,
                                 String addPhoneCount, String addWinCaseCount, String addDealCaseCount) {
        if (vs_saleoverview == null) {
            vs_saleoverview = (ViewStub) findViewById(R.id.vs_saleoverview);
            vs_saleoverview.inflate();
        }
        TextView tv_add_customer_count = (TextView) findViewById(R.id.tv_add_customer_count);
        TextView tv_add_opportunity_count = (TextView) findViewById(R.id.tv_add_opportunity_count);
        TextView tv_add_follow_customer_count = (TextView) findViewById(R.id.tv_add_follow_customer_count);
        TextView tv_add_phone_count = (TextView) findViewById(R.id.tv_add_phone_count);
        TextView tv_add_win_case_count = (TextView) findViewById(R.id.tv_add_win_case_count);
        TextView tv_deal_case_count = (TextView) findViewById(R.id.tv_deal_case_count);
        /**填充数据*/
        tv_add_customer_count.setText(addCustomerCount);
        tv_add_opportunity_count.setText(addOpportunityCount);
        tv_add_follow_customer_count.setText(addFollowCustomerCount);
        tv_add_phone_count.setText(addPhoneCount);
        tv_add_win_case_count.setText(addWinCaseCount);
        tv_deal_case_count.setText(addDealCaseCount);
    }


    /**
     * Fills the tab-target container with one freshly inflated block chosen by type.
     * TYPE_SALE_TARGET or -1 show the deal-versus-target block, TYPE_SALE_RM_SITUATION shows six
     * counts, and TYPE_SALE_FUNNEL shows collected versus total. Each branch reads only some of
     * the arguments.
     */
    public void initSaleOverView(String saleTarget, String preSaleTarget,
                                 String preDealMoneyWan, String preRate, String realRate, String addCustomer,
                                 String lineToCustomer,
                                 String preOpportunity, String alreadyFollow,
                                 String followCustomerCount, String phoneCount,
                                 String winCaseCount, String dealMoney, int type) {
        // This is a LinearLayout found by id, not a ViewStub. It is emptied on every call, so it
        // holds at most one block, and it stays visible but empty for any other type value.
        LinearLayout vs_sale_tab_target = (LinearLayout) findViewById(R.id.vs_sale_tab_target);
        vs_sale_tab_target.setVisibility(VISIBLE);
        /**填充数据*/
        vs_sale_tab_target.removeAllViews();
        switch (type) {
            case TYPE_SALE_TARGET:
            // -1 falls through to the same block as TYPE_SALE_TARGET.
            case -1:
                LinearLayout todaySale = (LinearLayout) LayoutInflater.from(getContext()).inflate(R.layout.vs_tab_sale_target, null);
                TextView home_sale_top = (TextView) todaySale.findViewById(R.id.home_sale_top);
                TextView tv_sale_target_text = (TextView) todaySale.findViewById(R.id.tv_sale_target_text);
                TextView tv_sale_target_pre = (TextView) todaySale.findViewById(R.id.tv_sale_target_pre);
                TextView tv_real_ratio = (TextView) todaySale.findViewById(R.id.tv_real_ratio);
                TextView tv_pre_ratio = (TextView) todaySale.findViewById(R.id.tv_pre_ratio);
                RoundCornerProgressBar pb_sale = (RoundCornerProgressBar) todaySale.findViewById(R.id.rcProgressBar);
                // The label before the amount is five characters, so the span runs from the
                // amount's first character up to the trailing unit. For example, if the amount
                // were formatted as "12.5", the text would be 10 characters long and the span
                // would cover indices 5 to 9.
                String saleContent = "成交金额：" + CommonUtils.formatMoneyWan(dealMoney) + "元";
                home_sale_top.setText(CommonUtils.buildColoredMoneySpan(getContext(), saleContent, 5, saleContent.length() - 1)
                        , TextView.BufferType.SPANNABLE);
                tv_sale_target_text.setText("销售目标：" + CommonUtils.formatMoneyWan(preSaleTarget) + "元");
                tv_sale_target_pre.setText("预测成交：" + CommonUtils.formatMoneyWan(preDealMoneyWan) + "元");
                tv_real_ratio.setText("成交完成率：" + realRate);
                tv_pre_ratio.setText("预测完成率：" + preRate);
                // Both strings must parse as floats, otherwise parseFloat throws and the block is
                // never added. The bar runs from dealMoney up to a maximum of preSaleTarget.
                pb_sale.setMax(Float.parseFloat(preSaleTarget));
                pb_sale.setProgress(Float.parseFloat(dealMoney));
                vs_sale_tab_target.addView(todaySale);
                break;
            case TYPE_SALE_RM_SITUATION:
                // Maps addCustomer, lineToCustomer, preOpportunity, alreadyFollow,
                // followCustomerCount and phoneCount onto the six counters, in that order.
                LinearLayout ll = (LinearLayout) LayoutInflater.from(getContext()).inflate(R.layout.vs_tab_sale_report, null);
                TextView tv_add_customer_count = (TextView) ll.findViewById(R.id.tv_add_customer_count);
                TextView tv_line_to_customer = (TextView) ll.findViewById(R.id.tv_line_to_customer);
                TextView tv_add_opportunity_count = (TextView) ll.findViewById(R.id.tv_add_opportunity_count);
                TextView tv_already_count = (TextView) ll.findViewById(R.id.tv_already_count);
                TextView tv_follow_count = (TextView) ll.findViewById(R.id.tv_follow_count);
                TextView tv_work_check_count = (TextView) ll.findViewById(R.id.tv_work_check_count);
                //填充数据
                tv_add_customer_count.setText(addCustomer);
                tv_line_to_customer.setText(lineToCustomer);
                tv_add_opportunity_count.setText(preOpportunity);
                tv_already_count.setText(alreadyFollow);
                tv_follow_count.setText(followCustomerCount);
                tv_work_check_count.setText(phoneCount);
                vs_sale_tab_target.addView(ll);
                break;
            case TYPE_SALE_FUNNEL:
                LinearLayout ll_pre = (LinearLayout) LayoutInflater.from(getContext()).inflate(R.layout.vs_tab_sale_preview, null);
                TextView home_sale_top_pre = (TextView) ll_pre.findViewById(R.id.home_sale_top_pre);
                TextView tv_sale_ht_text = (TextView) ll_pre.findViewById(R.id.tv_sale_ht_text);
                TextView tv_sale_ht_pre = (TextView) ll_pre.findViewById(R.id.tv_sale_ht_pre);
                RoundCornerProgressBar pb_sale_pre = (RoundCornerProgressBar) ll_pre.findViewById(R.id.rcProgressBar);
                // This label is six characters long, so the coloured span starts at index 6 and
                // stops before the unit.
                String pre_sale_content = "已回款金额：" + CommonUtils.formatMoneyWan(saleTarget) + "元";
                home_sale_top_pre.setText(CommonUtils.buildOrangeMoneySpan(getContext(), pre_sale_content, 6, pre_sale_content.length() - 1),
                        TextView.BufferType.SPANNABLE);
                tv_sale_ht_text.setText("成交总额：" + CommonUtils.formatMoneyWan(dealMoney) + "元");
                tv_sale_ht_pre.setText("未回款金额：" + CommonUtils.formatMoneyWan(winCaseCount) + "元");
                pb_sale_pre.setMax(Float.parseFloat(dealMoney));
                // The bar's maximum is dealMoney and its progress is dealMoney minus winCaseCount,
                // so "1000" and "300" give 700 of 1000. Both strings must be numeric.
                pb_sale_pre.setProgress(Float.parseFloat(dealMoney) - Float.parseFloat(winCaseCount));
                vs_sale_tab_target.addView(ll_pre);
                break;
        }

    }

    /**
     * Same flow as initColumnarView, but always builds one ChartBuilder bar chart with the given
     * BarChart.Type.
     */
    public void initSingleColumnarView(String dw, List<double[]> listValuesList, String[] xLables, String[] colorLables, int[]
            colors, BarChart.Type type) {
        TextView tv_dw = (TextView) findViewById(R.id.tv_dw);
        ((LinearLayout) tv_dw.getParent()).setVisibility(VISIBLE);
        tv_dw.setText(dw);
        chartView = ChartBuilder.createBarChart(getContext(), listValuesList, xLables, colors, colorLables, false, type);
        setOrRefreshChart();
    }

    /**
     * Like initSingleColumnarView, but builds the chart with createStackedBarChart.
     */
    public void initSingleHorizontalColumnarView(String dw, List<double[]> listValuesList, String[] xLables, String[] colorLables,
                                                 int[]
                                                         colors, BarChart.Type type) {
        TextView tv_dw = (TextView) findViewById(R.id.tv_dw);
        ((LinearLayout) tv_dw.getParent()).setVisibility(VISIBLE);
        tv_dw.setText(dw);
        chartView = ChartBuilder.createStackedBarChart(getContext(), listValuesList, xLables, colors, colorLables, false, type);
        setOrRefreshChart();
    }

    /**
     * Inflates the detail stub once and writes the values unformatted. The money values get
     * unitStr appended and the counts are shown exactly as passed.
     */
    public void initsaleOverViewForDetail(String setMoenyWan,
                                          String contractMoneyWan,
                                          String recommendRate,
                                          String achieveForeWan,
                                          String returnMoneyWan,
                                          String addCustomerCount,
                                          String addOpportunityCount,
                                          String addFollowCustomerCount,
                                          String addPhoneCount,
                                          String addWinCaseCount,
                                          String addDealCaseCount) {
        //设置
        if (vs_saleoverview_for_detail == null) {
            vs_saleoverview_for_detail = (ViewStub) findViewById(R.id.vs_saleoverview_for_detail);
            vs_saleoverview_for_detail.inflate();
        }
        TextView tv_setMoney = (TextView) findViewById(R.id.tv_setMoney);
        TextView tv_contractMoney = (TextView) findViewById(R.id.tv_contractMoney);
        TextView tv_back_contractMoney = (TextView) findViewById(R.id.tv_back_contractMoney);

        TextView tv_rate = (TextView) findViewById(R.id.tv_rate);

        TextView tv_pre_submitMoney = (TextView) findViewById(R.id.tv_pre_submitMoney);

        TextView tv_backMoney = (TextView) findViewById(R.id.tv_backMoney);
        TextView tv_add_customer_count = (TextView) findViewById(R.id.tv_add_customer_count);
        TextView tv_add_opportunity_count = (TextView) findViewById(R.id.tv_add_opportunity_count);
        TextView tv_add_follow_customer_count = (TextView) findViewById(R.id.tv_add_follow_customer_count);
        TextView tv_add_phone_count = (TextView) findViewById(R.id.tv_add_phone_count);
        TextView tv_add_win_case_count = (TextView) findViewById(R.id.tv_add_win_case_count);
        TextView tv_deal_case_count = (TextView) findViewById(R.id.tv_deal_case_count);
        /**填充数据*/
        tv_setMoney.setText(setMoenyWan + unitStr);
        tv_contractMoney.setText(contractMoneyWan + unitStr);
        // The same contractMoneyWan value fills both the contract and the back-contract fields.
        tv_back_contractMoney.setText(contractMoneyWan + unitStr);
        tv_rate.setText(recommendRate);
        tv_pre_submitMoney.setText(achieveForeWan + unitStr);
        tv_backMoney.setText(returnMoneyWan + unitStr);
        tv_add_customer_count.setText(addCustomerCount);
        tv_add_opportunity_count.setText(addOpportunityCount);
        tv_add_follow_customer_count.setText(addFollowCustomerCount);
        tv_add_phone_count.setText(addPhoneCount);
        tv_add_win_case_count.setText(addWinCaseCount);
        tv_deal_case_count.setText(addDealCaseCount);
    }

    /**
     * Shares the detail stub and its guard field with initsaleOverViewForDetail, so either method
     * may run first without inflating the stub twice. It binds the item grid, four coloured money
     * lines and four clickable rows.
     */
    public void initsaleOverViewForDetail_update(ArrayList<JSONObject> data,
                                                 String dealMoney,//已回款
                                                 String untreatedMoney,//未回款
                                                 String cjMoney,//成交总额
                                                 String size,
                                                 String OrderMoney,
                                                 View.OnClickListener listener,
                                                 AdapterView.OnItemClickListener listener1) {
        //设置
        if (vs_saleoverview_for_detail == null) {
            vs_saleoverview_for_detail = (ViewStub) findViewById(R.id.vs_saleoverview_for_detail);
            vs_saleoverview_for_detail.inflate();

        }
        MultiGridView mgv = (MultiGridView) findViewById(R.id.gv_sales);
        // The grid appears only when there is at least one item, and a null or empty list hides
        // it.
        if (data != null && data.size() >= 1) {
            mgv.setVisibility(View.VISIBLE);
            mgv.setAdapter(new CommonAdapter<JSONObject>(getContext(), data, R.layout.item_sale_overview_layout) {
                @Override
                public void convert(ViewHolder helper, JSONObject item, int position) {
                    // optString returns an empty string for a missing key, so items without
                    // "count" or "name" show blank text.
                    helper.setText(R.id.tv_count, item.optString("count"));
                    helper.setText(R.id.tv_name, item.optString("name"));
                }
            });
            mgv.setOnItemClickListener(listener1);
        } else {
            mgv.setVisibility(View.GONE);
        }

        LinearLayout ll_cjje_money = ((LinearLayout) findViewById(R.id.ll_cjje_money));
        LinearLayout ll_cjje_already = ((LinearLayout) findViewById(R.id.ll_cjje_already));
        LinearLayout ll_cjje_noget = ((LinearLayout) findViewById(R.id.ll_cjje_noget));
        LinearLayout ll_cjje_total_money = ((LinearLayout) findViewById(R.id.ll_cjje_total_money));

        TextView tv_cjje_total_money = (TextView) findViewById(R.id.tv_cjje_total_money);
        TextView tv_cjje_already = (TextView) findViewById(R.id.tv_cjje_already);
        TextView tv_jykk_noget = (TextView) findViewById(R.id.tv_jykk_noget);
        TextView tv_jykk_money = (TextView) findViewById(R.id.tv_jykk_money);
        /**填充数据*/
        //成交金额
        String cjMoneyStr = CommonUtils.formatMoneyWan(cjMoney) + unitStr;
        String dealMoneyStr = CommonUtils.formatMoneyWan(dealMoney) + unitStr;
        String untreatedMoneyStr = CommonUtils.formatMoneyWan(untreatedMoney) + unitStr;
        String orderMoneyStr = CommonUtils.formatMoneyWan(OrderMoney) + unitStr;
        String sizeUnit = size + unitCount;
        // The four spaces separate the count part from the amount. For example, size "3" and a
        // formatted amount of "5元" give "3笔    5元"; the spans then cover indices 0 to 1 and 6 to
        // 7.
        String sizeStr = sizeUnit + "    " + orderMoneyStr;


        // Each single span covers the whole string except its final character, which is the
        // unitStr suffix.
        tv_cjje_total_money.setText(CommonUtils.buildOrangeMoneySpan(getContext(), cjMoneyStr, 0, cjMoneyStr.length() - 1),
                TextView.BufferType.SPANNABLE);
        tv_cjje_already.setText(CommonUtils.buildOrangeMoneySpan(getContext(), dealMoneyStr, 0, dealMoneyStr.length() - 1),
                TextView.BufferType.SPANNABLE);
        tv_jykk_noget.setText(CommonUtils.buildOrangeMoneySpan(getContext(), untreatedMoneyStr, 0, untreatedMoneyStr.length() - 1),
                TextView.BufferType.SPANNABLE);
        tv_jykk_money.setText(CommonUtils.buildDoubleOrangeSpan(getContext(), sizeStr,
                        0, sizeUnit.length() - 1,
                        sizeStr.indexOf(orderMoneyStr), sizeStr.length() - 1),
                TextView.BufferType.SPANNABLE);

        // setOnClickListener makes a view clickable, so the setClickable calls below must come
        // after it, or the rows with a zero amount would end up clickable.
        ll_cjje_total_money.setOnClickListener(listener);
        ll_cjje_money.setOnClickListener(listener);
        ll_cjje_noget.setOnClickListener(listener);
        ll_cjje_already.setOnClickListener(listener);
        // A row is clickable only when its formatted amount is not exactly "0"; the three money
        // rows follow this rule.
        if (!"0".equals(CommonUtils.formatMoneyWan(cjMoney))) {
            ll_cjje_total_money.setClickable(true);
        } else {
            ll_cjje_total_money.setClickable(false);
        }
        if (!"0".equals(CommonUtils.formatMoneyWan(dealMoney))) {
            ll_cjje_already.setClickable(true);
        } else {
            ll_cjje_already.setClickable(false);
        }
        if (!"0".equals(CommonUtils.formatMoneyWan(untreatedMoney))) {
            ll_cjje_noget.setClickable(true);
        } else {
            ll_cjje_noget.setClickable(false);
        }
        // The count row compares the raw size string with "0", without formatting it.
        if (!"0".equals(size)) {
            ll_cjje_money.setClickable(true);
        } else {
            ll_cjje_money.setClickable(false);
        }
    }

    /**
     * 销售目标
     */
    public void initsaleTarget(double setTarget, double contractMoney, double stashMoneyWan) {
        //设置
        if (vs_sale_target == null) {
            vs_sale_target = (ViewStub) findViewById(R.id.vs_sale_target);
            vs_sale_target.inflate();
        }
        // If all three values are 0, max is treated as 1 so each ratio below is 0 rather than NaN.
        double max = getMax(setTarget, contractMoney, stashMoneyWan);
        if (max == 0) {
            max = 1;
        }
        // Each ratio is rounded to two decimals before scaling, so a value below 0.005 of the
        // maximum becomes 0.
        DecimalFormat df = new DecimalFormat("0.00");
        String setTargets = df.format(setTarget / max);
        String contractMoneys = df.format(contractMoney / max);
        String stashMoneyWans = df.format(stashMoneyWan / max);

        // Scales each ratio to three quarters of the screen width, using integer division. With a
        // width of 1080 the bar area is 1080 - 270 = 810. Values 200, 100 and 50 then give ratios
        // 1.00, 0.50 and 0.25, which produce widths 810, 405 and 202.
        setTargets =
                df.format((screenWidth - (screenWidth / 4)) * Double.parseDouble(setTargets));
        contractMoneys =
                df.format((screenWidth - (screenWidth / 4)) * Double.parseDouble(contractMoneys));
        stashMoneyWans =
                df.format((screenWidth - (screenWidth / 4)) * Double.parseDouble(stashMoneyWans));
        View total = findViewById(R.id.view_total);
        ViewGroup.LayoutParams lp = total.getLayoutParams();
        // A width that truncates to 0 is raised to 2 pixels, so the bar stays visible.
        lp.width = (int) Double.parseDouble(setTargets) == 0 ? 2 : (int) Double.parseDouble(setTargets);
        total.setLayoutParams(lp);
        View agreement = findViewById(R.id.view_agreement);
        lp = agreement.getLayoutParams();
        lp.width = (int) Double.parseDouble(contractMoneys) == 0 ? 2 : (int) Double.parseDouble(contractMoneys);
        agreement.setLayoutParams(lp);
        View view_pre_dealMoney = findViewById(R.id.view_pre_dealMoney);
        lp = view_pre_dealMoney.getLayoutParams();
        lp.width = (int) Double.parseDouble(stashMoneyWans) == 0 ? 2 : (int) Double.parseDouble(stashMoneyWans);
        view_pre_dealMoney.setLayoutParams(lp);

        TextView tv_targetMoney = (TextView) findViewById(R.id.tv_targetMoney);
        TextView tv_agreementMoney = (TextView) findViewById(R.id.tv_agreementMoney);
        TextView tv_submitMoney = (TextView) findViewById(R.id.tv_submitMoney);
        /**填充数据*/
        tv_targetMoney.setText(setTarget + unitStr);
        // The doubles are printed with their default string form, so 200 appears as "200.0"
        // followed by the unit.
        tv_agreementMoney.setText(contractMoney + unitStr);
        tv_submitMoney.setText(stashMoneyWan + unitStr);
    }

    /**
     * Shares vs_sale_target with initsaleTarget, so the stub is inflated only once across both
     * methods. It then formats the amounts, shows or hides the deal and prediction rows according
     * to ObjectConfigCache, and wires the list click.
     */
    public void initsaleTargetupdate(String setTotalMoneyWan,
                                     String chanceTotalMoneyWan,
                                     String newMoneyLeft,
                                     String newMoneyRight,
                                     String newMoneyRight2,
                                     View.OnClickListener listener) {
        //设置
        if (vs_sale_target == null) {
            vs_sale_target = (ViewStub) findViewById(R.id.vs_sale_target);
            vs_sale_target.inflate();
        }
        FrameLayout fl_list = ((FrameLayout) findViewById(R.id.fl_list));
        TextView tv_set_totalMoney = (TextView) findViewById(R.id.tv_set_totalMoney);
        TextView tv_chance_totalMoney = (TextView) findViewById(R.id.tv_chance_totalMoney);
        TextView tv_forecastRatio = (TextView) findViewById(R.id.tv_forecastRatio);
        TextView tv_already_money = (TextView) findViewById(R.id.tv_already_money);
        TextView tv_trueRatio = (TextView) findViewById(R.id.tv_trueRatio);
        LinearLayout lin_predict = (LinearLayout) findViewById(R.id.lin_predict);
        LinearLayout lin_deal = (LinearLayout) findViewById(R.id.lin_deal);
        View line = findViewById(R.id.line);
        // The formatted target amount is inserted into a string resource, and the span below
        // assumes the amount starts at index 5 of that text.
        String setTargets = getContext().getString(R.string.xsmb_before_text, CommonUtils.formatMoneyWan(setTotalMoneyWan));
        chanceTotalMoneyWan = CommonUtils.formatMoneyWan(chanceTotalMoneyWan) + unitStr;

        newMoneyLeft = CommonUtils.formatMoneyWan(newMoneyLeft) + unitStr;
        // Each row shows only when isIdInList(0, id) returns true, with "8" controlling the deal
        // row and "6" the prediction row.
        boolean isShowDeal = ObjectConfigCache.isIdInList(0, "8");
        boolean isShowPridect = ObjectConfigCache.isIdInList(0, "6");
        if (isShowDeal) {
            lin_deal.setVisibility(View.VISIBLE);
        } else {
            lin_deal.setVisibility(View.GONE);
            // The separator is only ever hidden here, never shown again, so after one call with
            // either row hidden it stays hidden for the rest of the view's life.
            line.setVisibility(View.GONE);
        }
        if (isShowPridect) {
            lin_predict.setVisibility(View.VISIBLE);
        } else {
            lin_predict.setVisibility(View.GONE);
            line.setVisibility(View.GONE);
        }
        tv_set_totalMoney.setText(CommonUtils.buildOrangeMoneySpan(getContext(), setTargets, 5, setTargets.length() - 1));
        tv_chance_totalMoney.setText(CommonUtils.buildOrangeMoneySpan(getContext(), chanceTotalMoneyWan, 0, chanceTotalMoneyWan
                .length() - 1));
        tv_already_money.setText(CommonUtils.buildOrangeMoneySpan(getContext(), newMoneyLeft, 0, newMoneyLeft.length() - 1));
        // The two ratio strings are shown exactly as passed, without formatting or unit.
        tv_forecastRatio.setText(newMoneyRight);
        tv_trueRatio.setText(newMoneyRight2);
        /**填充数据*/
        fl_list.setOnClickListener(listener);
    }


    /**
     * Reports the flag last set by setReFreshing or setReFreshStop.
     */
    public boolean isRefreshing() {
        return isRefresh;
    }

    /**
     * Only attaches the listener; unlike setBottomText and setBottomTextContent, it does not make
     * the bottom text visible.
     */
    public void setBottomClickListener(OnClickListener oc) {
        ((TextView) findViewById(R.id.tv_bottom_content)).setOnClickListener(oc);
    }

    public void setBottomText(String content) {
        TextView tv = (TextView) findViewById(R.id.tv_bottom_content);
        tv.setVisibility(View.VISIBLE);
        tv.setText(content);
    }

    /**
     * Combines setBottomText and setBottomClickListener in a single call.
     */
    public void setBottomTextContent(String content, View.OnClickListener listener) {
        TextView tv_bottom_content = (TextView) findViewById(R.id.tv_bottom_content);
        tv_bottom_content.setVisibility(View.VISIBLE);
        tv_bottom_content.setText(content);
        tv_bottom_content.setOnClickListener(listener);

    }

    /**
     * Shows the left condition text and makes its parent row visible. setReFreshing and
     * setReFreshStop check that row before they swap the refresh indicators.
     */
    public void setCondition(String content) {

        TextView tv_content_left = (TextView) findViewById(R.id.tv_content_left);
        tv_content_left.setText(content);
        ((LinearLayout) tv_content_left.getParent()).setVisibility(VISIBLE);

    }

    /**
     * Sets the right-side text and its listener, then makes both the text and its parent row
     * visible.
     */
    public void setConditionRight(String content, OnClickListener listener) {
        TextView tv_content_right = (TextView) findViewById(R.id.tv_content_right);
        tv_content_right.setText(content);
        tv_content_right.setOnClickListener(listener);
        tv_content_right.setVisibility(View.VISIBLE);
        ((LinearLayout) tv_content_right.getParent()).setVisibility(VISIBLE);
    }

    /**
     * Requires at least three entries in radios, because setPercent reads indices 0 to 2. names
     * and colors need at least as many entries as values. The label list is cleared first, so
     * repeated calls replace the old rows instead of adding to them.
     */
    public void setDougnutView(ViewStub vsPie, RangeView rv_range, LinearLayout ll_tv, float[] radios, String[] names, String[]
            values, int[] colors) {
        ll_tv.removeAllViews();
        rv_range.setPercent(radios[0],
                radios[1], radios[2]);
        for (int i = 0; i < values.length; i++) {
            ll_tv.addView(getDougnutTextView(colors[i], values[i], names[i]));
        }
        rv_range.animateXY(1500, 1500);
    }

    public interface DealChanceClickListener {
        void deal(ChartDataParser.DayRecord dayRecord);
    }

    /**
     * Always clears the flag, but swaps the spinner back to the refresh icon only when one of the
     * two header rows is visible.
     */
    public void setReFreshStop() {
        isRefresh = false;
        TextView tv_content_left = (TextView) findViewById(R.id.tv_content_left);
        TextView tv_top_content = (TextView) findViewById(R.id.tv_top_content);

        // The header rows become visible through setCondition or setTopTextContent; before either
        // has run, only the flag changes.
        if (((LinearLayout) tv_content_left.getParent()).getVisibility() == View.VISIBLE || ((LinearLayout) tv_top_content.getParent
                ()).getVisibility() == View.VISIBLE) {
            ProgressBar pb_refreshing = (ProgressBar) findViewById(R.id.pb_refreshing);
            ImageView iv_refresh = (ImageView) findViewById(R.id.iv_refresh);
            pb_refreshing.setVisibility(View.GONE);
            iv_refresh.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Mirror of setReFreshStop: it sets the flag and, under the same header-visibility check,
     * shows the spinner and hides the refresh icon.
     */
    public void setReFreshing() {
        isRefresh = true;
        TextView tv_content_left = (TextView) findViewById(R.id.tv_content_left);
        TextView tv_top_content = (TextView) findViewById(R.id.tv_top_content);
        if (((LinearLayout) tv_content_left.getParent()).getVisibility() == View.VISIBLE || ((LinearLayout) tv_top_content.getParent()
                ).getVisibility() == View.VISIBLE) {
            ProgressBar pb_refreshing = (ProgressBar) findViewById(R.id.pb_refreshing);
            ImageView iv_refresh = (ImageView) findViewById(R.id.iv_refresh);
            pb_refreshing.setVisibility(View.VISIBLE);
            iv_refresh.setVisibility(View.GONE);
        }
    }

    /**
     * Attaches the listener to the refresh icon without changing the icon's visibility.
     */
    public void setRefreshClick(View.OnClickListener listener) {
        ImageView iv_refresh = (ImageView) findViewById(R.id.iv_refresh);
        iv_refresh.setOnClickListener(listener);
    }

    /**
     * A null or empty titles array hides the tab strip; otherwise the names and listener are
     * applied and the strip is shown.
     */
    public void setTitleTabViewValue(String[] titles, TitleTabView.OnTabClickListener listener) {
        if (titles == null || titles.length == 0) {
            titletabview.setVisibility(GONE);
        } else {
            titletabview.setTabNames(titles);
            titletabview.setVisibility(VISIBLE);
            titletabview.setOnTabClickListener(listener);
        }
    }

    /**
     * Puts the drawable to the left of the top text and shows that text, its parent row and the
     * refresh icon, which lets setReFreshing and setReFreshStop act on them.
     */
    public void setTopTextContent(String content, int resID) {
        Drawable drawable = getContext().getResources().getDrawable(resID);
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable
                .getIntrinsicHeight());//必须设置图片大小，否则不显示
        TextView tv_top_content = (TextView) findViewById(R.id.tv_top_content);
        ImageView iv_refresh = (ImageView) findViewById(R.id.iv_refresh);
        tv_top_content.setCompoundDrawables(drawable, null, null, null);
        // The padding between the drawable and the text is 10 pixels.
        tv_top_content.setCompoundDrawablePadding(10);
        tv_top_content.setVisibility(VISIBLE);
        ((LinearLayout) tv_top_content.getParent()).setVisibility(VISIBLE);
        iv_refresh.setVisibility(VISIBLE);
        tv_top_content.setText(content);
    }

    /**
     * Shows the situation block and writes both values with unitStr appended.
     */
    public void setrmStiuationBottomView(String MoenyWan,
                                         String Rate) {
        findViewById(R.id.ll_rm_stiuation).setVisibility(View.VISIBLE);

        TextView tv_agreementTotalMoney = (TextView) findViewById(R.id.tv_agreementTotalMoney);
        TextView tv_backMoeny = (TextView) findViewById(R.id.tv_backMoeny);
        /**填充数据*/
        tv_agreementTotalMoney.setText(MoenyWan + unitStr);
        // The Rate value also gets unitStr appended, the same unit as the amount above it.
        tv_backMoeny.setText(Rate + unitStr);
    }
}
