/*
 * Turns backend JSON into home-page statistics charts by extracting arrays of numbers and labels
 * and handing them to the chart builders inherited from DiagramView (bars, curves, funnel,
 * doughnut and the sales-overview panels). Most public set methods follow the same path: a null or
 * empty input, or a JSON failure, adds a placeholder image through setDefaultInfo; some overview
 * methods instead redraw their panel with "0" strings, and a few only log the error. When
 * isShowTab is false, a method also fills the title tabs before or after drawing, usually from the
 * first comma-joined string that ChartDataParser.parseKeyValueStrings returns for "dateList". The
 * normal_dec formatter is shared by every method that shows money.
 */
package com.obnefen.zhcrm.widget.diagram;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.obnefen.zhcrm.R;
import com.obnefen.zhcrm.config.AppLog;
import com.obnefen.zhcrm.utils.chart.ChartDataParser;
import com.obnefen.zhcrm.widget.tabview.TitleTabView;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.achartengine.chart.BarChart;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 首页统计图CardView
 */
public class HomePageCardView extends DiagramView {
    /**
     * Groups thousands with commas and keeps at most two fraction digits, dropping trailing zeros:
     * 1234567.891 formats as "1,234,567.89" and 5.0 as "5".
     */
    private DecimalFormat normal_dec = new DecimalFormat("#,###,###.##");
    //筛选项返回位置
    private int mPostion = 0;

    /**
     * @return the mPostion
     */
    public int getmPostion() {
        return mPostion;
    }

    /**
     * @param mPostion the mPostion to set
     */
    public void setmPostion(int mPostion) {
        this.mPostion = mPostion;
    }

    /**
     * The screenWidth passed to DiagramView is later read by setDefaultInfo to size the
     * placeholder image.
     */
    public HomePageCardView(Context context, int screenWidth) {
        super(context, screenWidth);
    }

    public HomePageCardView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

    }

    /**
     * Sets the styled top text, then the bottom tab text with no click listener.
     */
    public HomePageCardView(Context context, int topStyle, String topContent, String tabStr, int screenWidth) {
        super(context, screenWidth);
        setTopTextContent(topContent, topStyle);
        setBottomTextContent(tabStr, null);
    }

    /**
     * Same as the constructor above, but the bottom tab text gets clickListener.
     */
    public HomePageCardView(Context context, int topStyle, String topContent, String tabStr, OnClickListener clickListener, int screenWidth) {
        super(context, screenWidth);
        setTopTextContent(topContent, topStyle);
        setBottomTextContent(tabStr, clickListener);
    }

    public HomePageCardView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * 设置销售概况提成
     *
     * @param already_money   客户提成
     * @param set_totalMoney  目标总金额
     * @param chance_money    机会总金额
     * @param forecast_money  销售预计金额
     * @param already_money1  销售确认合同
     * @param addCustom       新增客户
     * @param clueToCustom    新增线索
     * @param addChance       新增机会
     * @param alreadyCount    客户数量
     * @param followCount     在跟客户
     * @param workCheckCount
     * @param noBack_money    未回款金额
     * @param contract_money  合同总金额
     * @param type            0是管理者1是销售
     */
    private void initsaleOverViwewChartForInfo(String already_money, String set_totalMoney, String chance_money, String forecast_money, String already_money1, String addCustom, String clueToCustom, String addChance,
                                               String alreadyCount, String followCount, String workCheckCount, String noBack_money, String contract_money, int type) {
        // Private fourteen-argument overload, used only by setsaleOverViewDiagram, which also
        // calls it with thirteen "0" strings when the data is null or fails to parse.
        initSaleOverView(already_money, set_totalMoney, chance_money, forecast_money, already_money1, addCustom, clueToCustom, addChance,
                alreadyCount, followCount, workCheckCount, noBack_money, contract_money, type);
    }

    /**
     * 分解key-value结构
     */
    public void getKeyValueArray(JSONArray array, int[] keys, String[] values) throws JSONException {
        // Fills the caller's arrays in place, so both must hold at least array.length slots or an
        // ArrayIndexOutOfBoundsException is thrown. An entry without an integer "key" or without a
        // "value" throws JSONException to the caller. For example, [{"key":3,"value":"a"}] sets
        // keys[0]=3 and values[0]="a".
        final int len = array.length();
        for (int i = 0; i < len; i++) {
            JSONObject obj = array.getJSONObject(i);
            keys[i] = obj.getInt("key");
            values[i] = obj.getString("value");
        }
    }


    /**
     * 设置机会趋势统计信息
     */
    public void initCurveChartForInfo(String unit, List<double[]> plotNums, String[] legendNames, int[] colors, String[] dateNames) {

        // plotNums holds one double array per curve, in the same order as legendNames and colors;
        // dateNames supplies the x-axis labels.
        initBrokenLine(unit, plotNums, legendNames, colors, dateNames);
    }

    /**
     * 设置客户来源统计
     *
     * @param sourcePiecent 占比
     * @param textArray     描述占比
     * @param sourceName    来源名称
     */
    public void initDougnutChartForInfo(float sourcePiecent[], String[] textArray, String[] sourceName, int[] colors) {

        initDougnutView(sourcePiecent, textArray, sourceName, colors);
    }

    /**
     * 设置机会金额统计漏斗图
     */
    public void initFunnelChartForInfo(String values[], String names[], String target, String company, String targetMoney) {

        // setFunnelDiagram passes the stage titles in the first slot and the formatted amounts in
        // the second, and both go to initFunnelView in that order.
        initFunnelView(values, names, target, company, targetMoney);
    }

    /**
     * 设置销售概况
     */
    public void initsaleOverViwewChartForInfo(String setMoney, String targetMoney, String chanceMoney, String forecast_ratio, String already_ratio, String already_money) {

        initSaleOverView(setMoney, targetMoney, chanceMoney, forecast_ratio, already_ratio, already_money);
    }


    /**
     * 设置销售概况
     */
    public void initsaleOverViwewChartForInfo_detail(String prop_name, String contract_money,
                                                     String back_ratio, String already_money, String select_date,
                                                     String addCustom, String addChance, String followCount, String callNum, String win_rate, String lost_rate) {

        // Arguments are handed on by position only, so callers must keep this exact order of
        // eleven strings.
        initsaleOverViewForDetail(prop_name, contract_money, back_ratio, already_money,
                select_date, addCustom, addChance, followCount, callNum, win_rate, lost_rate);
    }

    /**
     * 设置销售概况详情
     */
    public void initsaleOverViwewChartForInfo_detail_update(ArrayList<JSONObject> list, String already_money, String noBack_money,
                                                            String already_contract_money, String backCount, String backMoney, OnClickListener listener, AdapterView.OnItemClickListener itemListener) {

        // list may be null; the error path of setsaleOverViewDetailDiagramUpdate passes null here.
        initsaleOverViewForDetail_update(list, already_money, noBack_money,
                already_contract_money, backCount, backMoney, listener, itemListener);
    }

    /**
     * 设置通话质量统计(条形图)
     *
     * @param diagramObj
     */
    public void setCallQualityBarChart(JSONObject diagramObj) {
        try {
            // A null object or an empty "dataList" shows the bar placeholder (type 0); a missing
            // "dataList" throws and reaches the catch.
            if (diagramObj != null && diagramObj.getJSONArray("dataList").length() != 0) {
                double user_call_hungup_value[] = new double[diagramObj.getJSONArray("dataList").length()];
                String[] user_names = new String[diagramObj.getJSONArray("dataList").length()];
                for (int i = 0; i < diagramObj.getJSONArray("dataList").length(); i++) {
                    JSONObject ob = diagramObj.getJSONArray("dataList").getJSONObject(i);
                    // Each entry yields one bar: its successCount value, labelled with its
                    // userName.
                    user_call_hungup_value[i] = ob.getDouble("successCount");
                    user_names[i] = ob.getString("userName");
                }

                List<double[]> plotNums = new ArrayList<double[]>();
                plotNums.add(user_call_hungup_value);

                // One empty legend name, because there is only one series.
                String[] nums = {""};
                int[] clrs = {getResources().getColor(R.color.diagram_stack_blue)};
                initSingleColumnarView("(通)", plotNums, nums, user_names, clrs, BarChart.Type.STACKED);

            } else {
                setDefaultInfo(0);
            }
        } catch (Exception e) {
            // Unlike most chart setters, a failure here is only logged and no placeholder is
            // added.
            AppLog.e("设置通话质量统计 出错", e.getStackTrace().toString());
            e.printStackTrace();
        }
    }

    /**
     * 设置通话记录统计(条形图)
     *
     * @param diagramObj
     */
    public void setCallRecordBarChart(JSONObject diagramObj, TitleTabView.OnTabClickListener tabClickListener, boolean isShowTab) {
        try {
            // Same empty-data rule as the call-quality chart, but a parse failure below also shows
            // the bar placeholder.
            if (diagramObj != null && diagramObj.getJSONArray("dataList").length() != 0) {
                JSONArray dataArray = diagramObj.getJSONArray("dataList");
                List<double[]> plotNums = new ArrayList<double[]>();
                String[] time_titles = new String[dataArray.length()];
                double grg_array[] = new double[dataArray.length()];
                double dgg_array[] = new double[dataArray.length()];

                for (int i = 0; i < dataArray.length(); i++) {
                    JSONObject ob = dataArray.getJSONObject(i);
                    // successCount and failedCount form two parallel series over the same
                    // timeTitle labels.
                    grg_array[i] = ob.getDouble("successCount");
                    dgg_array[i] = ob.getDouble("failedCount");
                    time_titles[i] = ob.getString("timeTitle");
                }

                if (!isShowTab) {
                    JSONArray keyValues = diagramObj.getJSONArray("dateList");
                    String[] tabTitles = ChartDataParser.parseKeyValueStrings(keyValues);
                    // Only the first string from the parser is used, split on commas into the tab
                    // titles, e.g. "a,b,c" gives three tabs.
                    setTitleTabViewValue(tabTitles[0].split(","), tabClickListener);
                }

                plotNums.add(grg_array);
                plotNums.add(dgg_array);

                // Legend names, plotNums and colours line up by index: connected calls in shallow
                // green, then unconnected calls in shallow orange.
                String[] segmentNames = {"已接通", "未接通"};
                int[] clrs = {getResources().getColor(R.color.diagram_stack_shallow_green), getResources().getColor(R.color.diagram_stack_shallow_orange)};
                initSingleColumnarView("(通)", plotNums, segmentNames, time_titles, clrs, BarChart.Type.DEFAULT);

            } else {
                setDefaultInfo(0);
            }
        } catch (Exception e) {
            setDefaultInfo(0);
            AppLog.e("设置电话量统计 出错", e.getStackTrace().toString());
            e.printStackTrace();
        }
    }

    /**
     * 设置平均通话时长(条形图)
     *
     * @param diagramObj
     */
    public void setCallTimedBarChart(JSONObject diagramObj, TitleTabView.OnTabClickListener tabClickListener, boolean isShowTab) {
        // A null object shows the bar placeholder without touching the tabs.
        if (diagramObj == null) {
            setDefaultInfo(0);
        } else {
            try {
                JSONArray dataArray = diagramObj.getJSONArray("dataList");
                // An empty list still reaches the tab block below, so the tabs are filled even
                // when only the placeholder is shown.
                if (dataArray.length() == 0) {
                    setDefaultInfo(0);
                } else {
                    List<double[]> plotNums = new ArrayList<double[]>();
                    double diagramValue[] = new double[dataArray.length()];
                    String[] user_names = new String[dataArray.length()];
                    for (int i = 0; i < dataArray.length(); i++) {
                        JSONObject ob = dataArray.getJSONObject(i);
                        // avgTime is drawn as one bar per userName, with the unit label in
                        // seconds.
                        diagramValue[i] = ob.getDouble("avgTime");
                        user_names[i] = ob.getString("userName");
                    }

                    String[] segmentNames = {""};
                    int[] clrs = {getResources().getColor(R.color.diagram_stack_blue)};

                    plotNums.add(diagramValue);

                    initSingleColumnarView("(秒)", plotNums, segmentNames, user_names, clrs, BarChart.Type.DEFAULT);
                }

                if (!isShowTab) {
                    JSONArray keyValues = diagramObj.getJSONArray("dateList");
                    String[] tabTitles = ChartDataParser.parseKeyValueStrings(keyValues);
                    setTitleTabViewValue(tabTitles[0].split(","), tabClickListener);
                }
            } catch (Exception e) {
                setDefaultInfo(0);
                AppLog.e("设置平均通话时长 出错", e.getStackTrace().toString());
                e.printStackTrace();
            }
        }
    }

    /**
     * 设置机会阶段金额统计(柱形图)
     *
     * @param diagramObj
     * @param chanceClickListener
     */
    public void setChangeChart(JSONObject diagramObj, DiagramView.DealChanceClickListener chanceClickListener) {
        // Draws stage amounts per day: one bar series per stage in statusList, over the distinct
        // dates found in dataList.
        if (diagramObj == null) {
            setDefaultInfo(4);
        } else {
            try {
                ArrayList items = ChartDataParser.parseChanceStatusItems(diagramObj.getJSONArray("dataList"));
                // Both statusList and the parsed items must be non-empty; otherwise the generic
                // placeholder (type 4) is shown.
                int statusCount = diagramObj.getJSONArray("statusList").length();
                if (statusCount != 0 && items.size() != 0) {
                    int[] statusIds = new int[statusCount];
                    String[] statusNames = new String[statusCount];
                    JSONArray statusArray = diagramObj.getJSONArray("statusList");
                    for (int i = 0; i < statusArray.length(); i++) {
                        statusIds[i] = statusArray.getJSONObject(i).getInt("id");
                        // Each stage label appends its win rate as a percentage: statusName "A"
                        // with winrate 0.5 becomes "A(50.0%)".
                        statusNames[i] = statusArray.getJSONObject(i).getString("statusName") + "("
                                + statusArray.getJSONObject(i).getDouble("winrate") * 100.0 + "%)";
                    }
                    // Sorts by ChanceStatusItem's own compareTo; the date list built next keeps
                    // first-seen order, so the x-axis order follows this sort.
                    Collections.sort(items);

                    // 去重后的日期列表
                    ArrayList<String> dates = new ArrayList<String>();
                    List<double[]> plotNums = new ArrayList<double[]>();
                    // Collects distinct dates in order of first appearance: items dated d1, d1, d2
                    // give [d1, d2].
                    for (int i = 0; i < items.size(); i++) {
                        String date = ((ChartDataParser.ChanceStatusItem) items.get(i)).date;
                        boolean exists = false;
                        for (int j = 0; j < dates.size(); j++) {
                            if (dates.get(j).equals(date)) {
                                exists = true;
                                break;
                            }
                        }
                        if (!exists) {
                            dates.add(date);
                        }
                    }

                    // 每个阶段一组数据，按日期取对应金额
                    for (int i = 0; i < statusCount; i++) {
                        double[] values = new double[dates.size()];
                        for (int j = 0; j < dates.size(); j++) {
                            for (int k = 0; k < items.size(); k++) {
                                ChartDataParser.ChanceStatusItem item = (ChartDataParser.ChanceStatusItem) items.get(k);
                                if (dates.get(j).equals(item.date) && statusIds[i] == item.statusId) {
                                    values[j] = item.money;
                                    break;
                                }
                            }
                        }
                        plotNums.add(values);
                    }
                    System.out.println("计算" + dates.size());

                    String[] dayNames = dates.toArray(new String[dates.size()]);
                    for (int i = 0; i < dayNames.length; i++) {
                        // Keeps the third dash-separated part of each date and appends "日", so
                        // "a-b-07" becomes "07日". A date with fewer than two dashes throws
                        // ArrayIndexOutOfBoundsException, which the JSONException catch below does
                        // not handle.
                        dayNames[i] = dayNames[i].split("-")[2] + "日";
                    }
                    // Ten colours, used by position in statusList order.
                    int[] clrs = {getResources().getColor(R.color.funnel_0), getResources().getColor(R.color.funnel_1),
                            getResources().getColor(R.color.funnel_2), getResources().getColor(R.color.funnel_3),
                            getResources().getColor(R.color.funnel_4), getResources().getColor(R.color.funnel_5),
                            getResources().getColor(R.color.funnel_6), getResources().getColor(R.color.funnel_7),
                            getResources().getColor(R.color.funnel_8), getResources().getColor(R.color.funnel_9)};
                    // The legend array holds only nulls; the stage names are shown separately by
                    // initChanceChart.
                    initSingleColumnarView("(元)", plotNums, new String[statusCount], dayNames, clrs, BarChart.Type.DEFAULT);
                    initChanceChart(statusNames);
                } else {
                    setDefaultInfo(4);
                }
            } catch (JSONException e) {
                setDefaultInfo(4);
                e.printStackTrace();
            }
        }
    }


    /**
     * 设置默认提示图形
     *
     * @param type
     */
    public void setDefaultInfo(int type) {
        // Picks the image by type: 0 bar, 1 funnel, 2 curve, and any other value a generic image
        // (callers here also use 3 and 4).
        ImageView iv = new ImageView(getContext());
        Drawable defaultDrawable = null;
        switch (type) {
            case 0:
                defaultDrawable = getResources().getDrawable(R.drawable.icon_default_bar);
                break;
            case 1:
                defaultDrawable = getResources().getDrawable(R.drawable.icon_default_funnel);
                break;
            case 2:
                defaultDrawable = getResources().getDrawable(R.drawable.icon_default_curve);
                break;
            default:
                defaultDrawable = getResources().getDrawable(R.drawable.icon_default_img);
                break;
        }
        iv.setBackgroundDrawable(defaultDrawable);
        // The image is a square half the screen wide; for example, a screenWidth of 1080 gives 540
        // by 540.
        iv.setLayoutParams(new AbsListView.LayoutParams(screenWidth / 2, screenWidth / 2));

        LinearLayout diagramLayout = (LinearLayout) findViewById(R.id.ll_chart);
        // Each call adds another child to the chart layout; nothing here removes views already
        // present.
        diagramLayout.addView(iv);
        diagramLayout.setGravity(Gravity.CENTER);
    }

    /**
     * 配置首页-机会转化率子页面(图表，根据后台返回的数字详情展示漏斗图和提示语,阶段筛选)
     *
     * @param funnelObj
     * @param titleTabListener
     * @param isShowTab
     */
    public void setFunnelDiagram(JSONObject funnelObj, TitleTabView.OnTabClickListener titleTabListener, boolean isShowTab) {
        if (funnelObj == null) {
            setDefaultInfo(4);
        } else {
            try {
                // The tabs are filled before the funnel data is read, so they stay in place even
                // when parsing later fails.
                if (!isShowTab) {
                    JSONArray keyValues = funnelObj.getJSONArray("dateList");
                    String[] tabTitles = ChartDataParser.parseKeyValueStrings(keyValues);
                    setTitleTabViewValue(tabTitles[0].split(","), titleTabListener);
                }

                StringBuffer strForFunnelTitle = new StringBuffer();
                StringBuffer strForFunnelMoney = new StringBuffer();
                JSONArray data_funlle_list = funnelObj.getJSONArray("dataList");
                // Joins the titles and the formatted amounts into two underscore-separated strings
                // and then splits them back into arrays. A name containing "_" therefore yields
                // extra elements and shifts later entries. An empty dataList gives one empty title
                // and one empty amount, because splitting "" returns a single empty string.
                for (int i = 0; i < data_funlle_list.length(); i++) {
                    JSONObject tempData = data_funlle_list.getJSONObject(i);
                    strForFunnelMoney.append(normal_dec.format(tempData.getDouble("totalMoney")));
                    strForFunnelTitle.append(tempData.getString("name"));
                    // Each title carries its stage rate, e.g. name "A" with rate "20" gives
                    // "A(20%)"; the amount is normal_dec-formatted, e.g. 1500 becomes "1,500".
                    strForFunnelTitle.append("(" + tempData.getString("rate") + "%)");
                    if (i != funnelObj.getJSONArray("dataList").length() - 1) {
                        strForFunnelTitle.append("_");
                        strForFunnelMoney.append("_");
                    }
                }
                // The forecast and target totals are formatted and prefixed with their labels; the
                // third argument passed through is an empty string.
                initFunnelChartForInfo(strForFunnelTitle.toString().split("_"),
                        strForFunnelMoney.toString().split("_"),
                        "预测总金额 " + normal_dec.format(funnelObj.getDouble("forecastMoney")), "",
                        "目标总金额 " + normal_dec.format(funnelObj.getDouble("targetMoney")));
            } catch (Exception e) {
                setDefaultInfo(4);
                AppLog.e("设置平均通话时长 出错", e.getStackTrace().toString());
                e.printStackTrace();
            }
        }
    }

    /**
     * 设置机会统计曲线图统计(折线图)(阶段筛选)
     *
     * @param diagramObj
     */
    public void setOpportunityStatisticCurveDiagram(JSONObject diagramObj, TitleTabView.OnTabClickListener titleTabListener, boolean isShowTab) {
        if (diagramObj == null) {
            // A null object shows the generic placeholder (type 3).
            setDefaultInfo(3);
        } else {
            List<double[]> plotNums = new ArrayList<double[]>();
            String[] seriesTitle = {"新增客户", "新增机会",};
            try {
                // The two maps use different parser methods; both results expose a values array
                // for one curve.
                ChartDataParser.ChartData chanceChartData = ChartDataParser.parseMonthCounts(diagramObj.getJSONArray("newChanceMap"));
                ChartDataParser.ChartData customChartData = ChartDataParser.parseMonthCountsAlt(diagramObj.getJSONArray("newCustomMap"));

                StringBuffer dates = new StringBuffer();
                // Appends one monthName entry for each element of "data", so each point gets its
                // own month label.
                for (int i = 0; i < diagramObj.getJSONArray("data").length(); i++) {
                    dates.append(diagramObj.getJSONArray("monthName").getString(i));
                    if (i != diagramObj.getJSONArray("data").length() - 1) {
                        dates.append(",");
                    }
                }

                // The customer curve is added before the chance curve, matching the order of
                // seriesTitle and of the deep-blue and deep-orange colours.
                plotNums.add(customChartData.values);
                plotNums.add(chanceChartData.values);

                int[] clrs = {getResources().getColor(R.color.diagram_curve_deep_blue), getResources().getColor(R.color.diagram_curve_deep_orange),};
                // A month name containing a comma would split into extra x-axis labels.
                initCurveChartForInfo("(个)", plotNums, seriesTitle, clrs, dates.toString().split(","));

                if (!isShowTab) {
                    JSONArray keyValues = diagramObj.getJSONArray("dateList");
                    String[] tabTitles = ChartDataParser.parseKeyValueStrings(keyValues);
                    setTitleTabViewValue(tabTitles[0].split(","), titleTabListener);
                }
            } catch (JSONException e) {
                setDefaultInfo(3);
                e.printStackTrace();
            }

        }
    }

    /**
     * 设置成交周期统计曲线图统计(折线图)
     *
     * @param diagramObj
     */
    public void setGetOrderCurveDiagram(JSONObject diagramObj, TitleTabView.OnTabClickListener titleTabListener, boolean isShowTab) {
        if (diagramObj == null) {
            // A null object shows the bar placeholder, but a parse failure below is only logged.
            setDefaultInfo(0);
        } else {
            List<double[]> plotNums = new ArrayList<double[]>();
            String[] seriesTitle = {"成单"};
            try {
                ChartDataParser.ChartData timeCycleChartData = ChartDataParser.parseMonthCycles(diagramObj.getJSONArray("data"));
                plotNums.add(timeCycleChartData.values);
                // The x-axis labels come from the dateNames that the parser builds.
                initCurveChartForInfo("(天)", plotNums, seriesTitle, new int[]{getResources().getColor(R.color.win_cycle)}, timeCycleChartData.dateNames);
                if (!isShowTab) {
                    JSONArray keyValues = diagramObj.getJSONArray("dateList");
                    String[] tabTitles = ChartDataParser.parseKeyValueStrings(keyValues);
                    setTitleTabViewValue(tabTitles[0].split(","), titleTabListener);
                }
            } catch (JSONException e) {
                AppLog.e("设置电话量统计 出错", e.getStackTrace().toString());
                e.printStackTrace();
            }

        }
    }

    /**
     * 设置PK情况统计(柱形图)
     *
     * @param diagramObj
     * @param type       统计类型，决定单位
     */
    public void setPkBarChart(JSONObject diagramObj, int type) {
        // A null object shows the generic placeholder (type 4).
        if (diagramObj == null) {
            setDefaultInfo(4);
        } else {
            try {
                ChartDataParser.ChartData pkChartData = ChartDataParser.parseUserValues(diagramObj.getJSONArray("dataList"), type);
                List<double[]> plotNums = new ArrayList<double[]>();
                int len = pkChartData.values.length;
                String[] names = null;
                // With no values, names stays null and plotNums stays empty, but the chart builder
                // below is still called.
                if (len > 0) {
                    names = new String[len];
                    for (int i = 0; i < len; i++) {
                        // Labels are shortened to 8 by ChartDataParser.truncateByWidth so that bar labels
                        // stay short.
                        names[i] = ChartDataParser.truncateByWidth(pkChartData.userNames[i], 8);
                    }
                    plotNums.add(pkChartData.values);
                }
                int[] clrs = {getResources().getColor(R.color.pk)};
                String unit = "(元)";
                // The unit follows type: 1 gives "(个)", 2 "(次)", 3 "(天)", and 0 or any other value
                // "(元)".
                if (type == 0) {
                    unit = "(元)";
                } else if (type == 1) {
                    unit = "(个)";
                } else if (type == 2) {
                    unit = "(次)";
                } else if (type == 3) {
                    unit = "(天)";
                }
                initSingleColumnarView(unit, plotNums, new String[]{""}, names, clrs, BarChart.Type.DEFAULT);
            } catch (Exception e) {
                setDefaultInfo(4);
                AppLog.e("设置pk情况统计 出错", e.getStackTrace().toString());
                e.printStackTrace();
            }
        }
    }

    /**
     * 设置销售情况统计(折线图)
     *
     * @param diagramObj
     * @param titleTabListener
     */
    public void setSaleSituationCurveDiagram(JSONObject diagramObj, TitleTabView.OnTabClickListener titleTabListener, boolean isShowTab) {
        if (diagramObj == null) {
            setDefaultInfo(4);
        } else {
            List<double[]> plotNums = new ArrayList<double[]>();
            String[] seriesTitle = {"赢单", "失单",};
            try {
                double lost_counts[];
                double win_counts[];
                // Both arrays take the length of "data", so each entry supplies one win point and
                // one lost point.
                lost_counts = new double[diagramObj.getJSONArray("data").length()];
                win_counts = new double[diagramObj.getJSONArray("data").length()];
                for (int i = 0; i < diagramObj.getJSONArray("data").length(); i++) {
                    JSONObject dobj = diagramObj.getJSONArray("data").getJSONObject(i);
                    // Reads integers into double arrays for the curve API. Win counts are added
                    // first, matching seriesTitle and the colours.
                    lost_counts[i] = dobj.getInt("lostCount");
                    win_counts[i] = dobj.getInt("winCounts");
                }
                plotNums.add(win_counts);
                plotNums.add(lost_counts);

                // Only one empty x-axis label is passed, whatever the number of points.
                String[] dns = {""};

                // Colours follow plotNums order: orange for won deals, green for lost ones.
                initCurveChartForInfo("(笔)", plotNums, seriesTitle, new int[]{getResources().getColor(R.color.diagram_curve_orange), getResources().getColor(R.color.diagram_curve_green),}, dns);
                if (!isShowTab) {
                    JSONArray keyValues = diagramObj.getJSONArray("dateList");
                    String[] tabTitles = ChartDataParser.parseKeyValueStrings(keyValues);
                    setTitleTabViewValue(tabTitles[0].split(","), titleTabListener);
                }

            } catch (JSONException e) {
                setDefaultInfo(4);
                AppLog.e("设置销售情况 出错", e.getStackTrace().toString());
                e.printStackTrace();
            }
        }
    }

    /**
     * 设置销售目标统计图(饼图)
     *
     * @param diagramObj
     * @param titleTabListener
     */
    public void setSaleTarget(JSONObject diagramObj, TitleTabView.OnTabClickListener titleTabListener, OnClickListener onClickListener, boolean isShowTab) {
        if (diagramObj == null) {
            setDefaultInfo(3);
        } else {
            try {
                // Reads the three numbers named by TOTAL_KEYS from the "data" object and draws the
                // target chart from them in that order.
                double[] values = ChartDataParser.getTripleValues(diagramObj.getJSONObject("data"), ChartDataParser.TOTAL_KEYS);
                initsaleTarget(values[0], values[1], values[2]);
            } catch (Exception e) {
                setDefaultInfo(3);
                AppLog.e("设置销售目标 出错", e.getStackTrace().toString());
                e.printStackTrace();
            }
        }
    }

    /**
     * 设置销售目标统计图(饼图)
     *
     * @param diagramObj
     * @param onClickListener
     */
    public void setSaleTargetUpdate(JSONObject diagramObj, OnClickListener onClickListener, boolean isShowTab) {
        // There is no null check: a null object throws on the first read, and the catch redraws
        // the panel with "0" for every value.
        try {
            JSONObject obj = diagramObj.getJSONObject("data");
            String set_totalMoney = obj.getString("set_totalMoney");//指标目标
            String chance_totalMoney = obj.getString("chance_totalMoney");//机会目标
            String already_money = obj.getString("already_money");//合同金额
            String forecastRatio = obj.getString("forecastRatio");//进行中机会预计金额达成率
            String trueRatio = obj.getString("trueRatio");//赢单损单确认率


            // The five strings are passed through as the backend sent them, without normal_dec
            // formatting.
            initsaleTargetupdate(set_totalMoney, chance_totalMoney, already_money, forecastRatio, trueRatio, onClickListener);
        } catch (Exception e) {
            initsaleTargetupdate("0", "0", "0", "0", "0", onClickListener);
            AppLog.e("设置销售总揽 出错", e.getStackTrace().toString());
            e.printStackTrace();
        }
    }

    /**
     * 设置销售总揽图形(饼图)
     *
     * @param diagramObj
     * @param titleTabListener
     */
    public void setsaleOverViewDiagram(JSONObject diagramObj, TitleTabView.OnTabClickListener titleTabListener, boolean isShowTab, int type) {
        if (diagramObj == null) {
            // A null object draws the overview with "0" in all thirteen value slots instead of
            // showing a placeholder.
            initsaleOverViwewChartForInfo("0", "0", "0", "0", "0", "0", "0", "0", "0", "0", "0", "0", "0", type);
        } else {
            try {

                if (!isShowTab) {
                    // Unlike the other charts, these tab titles come from the home_tab_list string
                    // array resource, not from "dateList".
                    String[] str_titles = getResources().getStringArray(R.array.home_tab_list);
                    setTitleTabViewValue(str_titles, titleTabListener);
                }
                JSONObject obj = diagramObj.getJSONObject("data");


                String already_money = obj.getString("already_money");//历史
                String set_totalMoney = obj.getString("set_totalMoney");//指标
                String chance_totalMoney = obj.getString("chance_totalMoney");//机会
                // forecastRatio and trueRatio fill the slots named forecast_money and
                // already_money1.
                String forecast_money = obj.getString("forecastRatio");//信心比
                String already_money1 = obj.getString("trueRatio");//达标比
                String addCustom = obj.getString("addCustom");//新
                String clueToCustom = obj.getString("clueToCustom");//转
                String addChance = obj.getString("addChance");//机
                String alreadyCount = obj.getString("alreadyCount");
                String followCount = obj.getString("followCount");//在
                String workCheckCount = obj.getString("workCheckCount");
                String noBack_money = obj.getString("noBack_money");
                String contract_money = obj.getString("contract_totalMoney");


                initsaleOverViwewChartForInfo(already_money, set_totalMoney, chance_totalMoney, forecast_money, already_money1, addCustom, clueToCustom, addChance,
                        alreadyCount, followCount, workCheckCount, noBack_money, contract_money, type);
            } catch (Exception e) {
                // Any missing key replaces all values with "0", but tabs already set above stay in
                // place.
                initsaleOverViwewChartForInfo("0", "0", "0", "0", "0", "0", "0", "0", "0", "0", "0", "0", "0", type);
                AppLog.e("设置销售总揽 出错", e.getStackTrace().toString());
                e.printStackTrace();
            }
        }
    }

    /**
     * 设置销售总揽图形(饼图)
     *
     * @param diagramObj
     * @param titleTabListener
     */
    public void setsaleOverViewDetailDiagram(JSONObject diagramObj, TitleTabView.OnTabClickListener titleTabListener, boolean isShowTab) {
        // A null object or any missing field throws, and the catch redraws the detail panel with
        // "0" strings.
        try {


            if (!isShowTab) {
                String[] str_titles = ChartDataParser.parseKeyValueStrings(diagramObj.getJSONArray("dateList"))[0].split(",");
                setTitleTabViewValue(str_titles, titleTabListener);
            }
            // The rate is passed as sent; the other fields below are formatted with normal_dec,
            // e.g. 12000.5 becomes "12,000.5".
            String back_ratio = diagramObj.getJSONObject("data").getString("rate");

            String set_totalMoney1 = normal_dec.format(diagramObj.getJSONObject("data").getDouble("setMoney"));//指标
            String already_money1 = normal_dec.format(diagramObj.getJSONObject("data").getDouble("contractMoney"));//合同金额
            String chance_money = normal_dec.format(diagramObj.getJSONObject("data").getDouble("chanceMoney"));//进行中机会

            String backMoney = normal_dec.format(diagramObj.getJSONObject("data").getDouble("backMoney"));//回款金额
            String addCustom = normal_dec.format(diagramObj.getJSONObject("data").getDouble("addCustom"));//新增客户
            String addChance = normal_dec.format(diagramObj.getJSONObject("data").getDouble("addChance"));//新增机会

            String followCount = normal_dec.format(diagramObj.getJSONObject("data").getDouble("followCount"));//跟进次数
            String callNum = normal_dec.format(diagramObj.getJSONObject("data").getDouble("callNum"));//通话次数次数
            String winChance = normal_dec.format(diagramObj.getJSONObject("data").getDouble("winChance"));//赢单机会数
            String failChance = normal_dec.format(diagramObj.getJSONObject("data").getDouble("failChance"));//输单机会数

            // Values go in by position: setMoney fills prop_name, contractMoney fills
            // contract_money, rate fills back_ratio, chanceMoney fills already_money, backMoney
            // fills select_date, and the remaining six follow in the same order.
            initsaleOverViwewChartForInfo_detail(set_totalMoney1, already_money1, back_ratio, chance_money, backMoney,
                    addCustom, addChance, followCount, callNum, winChance, failChance);
        } catch (Exception e) {
            initsaleOverViwewChartForInfo_detail("0", "0", "0", "0", "0", "0", "0", "0", "0", "0", "0");
            AppLog.e("设置销售总揽 出错", e.getStackTrace().toString());
            e.printStackTrace();
        }
    }

    /**
     * 设置销售总揽图形(饼图)
     */
    public void setsaleOverViewDetailDiagramUpdate(JSONObject diagramObj, OnClickListener titleTabListener, AdapterView.OnItemClickListener itemListener, boolean isShowTab) {
        try {

            // optJSONObject returns null when "data" is missing or not an object, and the
            // optString call below then throws into the catch.
            JSONObject obj = diagramObj.optJSONObject("data");
            //已回款金额      合同总金额    未回款金额
            String already_money = obj.optString("already_money");
            // 未回款金额
            String noBack_money = obj.optString("noBack_money");

            //合同总金额
            String contract_totalMoney = obj.optString("contract_totalMoney");


            String backCount = obj.getString("backCount"); //回款次数
            String backMoney = obj.getString("backMoney"); //回款金额

            ArrayList<JSONObject> list = new ArrayList<JSONObject>();


            // "salesReport" is optional; when it is absent the list stays empty and non-null.
            JSONArray salesReport = diagramObj.optJSONArray("salesReport");

            if (salesReport != null) {
                for (int i = 0; i < salesReport.length(); i++) {
                    // optJSONObject returns null for an element that is not an object, so the list
                    // can hold null entries.
                    JSONObject objectJSON = salesReport.optJSONObject(i);
                    list.add(objectJSON);
                }
            }

            initsaleOverViwewChartForInfo_detail_update(list, already_money, noBack_money, contract_totalMoney, backCount, backMoney, titleTabListener, itemListener);
        } catch (Exception e) {
            // The fallback passes a null list instead of an empty one.
            initsaleOverViwewChartForInfo_detail_update(null, "0", "0", "0", "0", "0", titleTabListener, itemListener);
            AppLog.e("设置销售总揽 出错", e.getStackTrace().toString());
            e.printStackTrace();
        }
    }

    /**
     * 设置回款情况统计(柱形图)
     *
     * @param diagramObj
     */
    public void setSaleRMSituationBarChart(JSONObject diagramObj) {
        try {
            // A null object or an empty "dataList" shows the generic placeholder; a parse failure
            // is only logged.
            if (diagramObj != null && diagramObj.getJSONArray("dataList").length() != 0) {
                double grg_array[] = new double[diagramObj.getJSONArray("dataList").length()];
                double dgg_array[] = new double[diagramObj.getJSONArray("dataList").length()];
                String[] time_titles = new String[diagramObj.getJSONArray("dataList").length()];
                for (int i = 0; i < diagramObj.getJSONArray("dataList").length(); i++) {
                    JSONObject ob = diagramObj.getJSONArray("dataList").getJSONObject(i);
                    // contractMoney and backMoney are stacked per monthName, in deep orange and
                    // green respectively.
                    grg_array[i] = ob.getDouble("contractMoney");
                    dgg_array[i] = ob.getDouble("backMoney");
                    time_titles[i] = ob.getString("monthName");
                }
                List<double[]> plotNums = new ArrayList<double[]>();
                plotNums.add(grg_array);
                plotNums.add(dgg_array);

                // Two null legend names; the totals are shown in the bottom view instead.
                String[] segmentNames = new String[2];
                int[] clrs = {getResources().getColor(R.color.diagram_curve_deep_orange), getResources().getColor(R.color.diagram_stack_green)};
                initSingleColumnarView("(元)", plotNums, segmentNames, time_titles, clrs, BarChart.Type.STACKED);

                // The totals are read after the chart is drawn, so if either one is missing the
                // chart stays but the bottom view is not set.
                String contractTotal = diagramObj.getString("contractTotal");
                String backTotal = diagramObj.getString("backTotal");
                setrmStiuationBottomView(contractTotal, backTotal);
            } else {
                setDefaultInfo(4);
            }
        } catch (Exception e) {
            AppLog.e("设置回款情况统计 出错", e.getStackTrace().toString());
            e.printStackTrace();
        }
    }
}
