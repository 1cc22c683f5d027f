/*
 * Fills one home-page card on top of DiagramView: each public show method reads named fields from
 * a server JSONObject, turns them into label and value arrays, and passes them to inherited
 * drawing and setter methods such as showBarChart, showChart, showFunnelChart, setSaleOverview,
 * setSaleTarget and setTabs. When the object is null, a required list is empty or parsing throws,
 * most methods draw a placeholder image through showDefaultChart, and the two overview fillers
 * write zeros instead. Several methods also build date tabs through setTabs unless isNoTabWithData
 * is true. The type field is only stored by setType and returned by initViews; no shown method
 * reads it to decide what to draw.
 */
package com.garsalia.ytx.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garsalia.frame.log.Logger;
import com.garsalia.frame.view.TitleTabView.OnTabClickListener;
import com.garsalia.ytx.chart.ChartData;
import com.garsalia.ytx.chart.FunnelRecord;
import com.garsalia.ytx.chart.JsonArrayUtils;
import com.obnefen.zhcrm.R;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.achartengine.chart.BarChart.Type;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HomePageCardView extends DiagramView {
    /**
     * Groups thousands with commas and keeps at most two decimals, e.g. 1234567.891 becomes
     * "1,234,567.89" and 12.0 becomes "12".
     */
    private DecimalFormat format = new DecimalFormat("#,###,###.##");

    // 当前显示的内容
    private int type = 0;

    public HomePageCardView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HomePageCardView(Context context, int style) {
        super(context, style);
    }

    public HomePageCardView(Context context, AttributeSet attrs, int style) {
        super(context, attrs, style);
    }

    /**
     * 用于为首页卡片添加标题.
     * 
     * @param resourceID icon
     * @param title 标题
     */
    public HomePageCardView(Context context, int resourceID, String title,
            String tag, OnClickListener tagListener, int style) {
        // The findViewById calls below need these ids in the hierarchy built by super(context,
        // style); a missing id returns null and the next call throws NullPointerException.
        super(context, style);

        // 小图标和标题
        Drawable drawable = getContext().getResources()
                .getDrawable(resourceID);
        // setCompoundDrawables draws nothing for a drawable whose bounds are empty, so the bounds
        // are set to the drawable's intrinsic size first.
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(),
                drawable.getIntrinsicHeight());
        TextView top_content = (TextView) this.findViewById(R.id.tv_top_content);
        ImageView refresh_title = (ImageView) this
                .findViewById(R.id.iv_refresh);
        top_content.setCompoundDrawables(drawable, null, null, null);
        top_content.setCompoundDrawablePadding(10);
        // The title's parent row is shown too, because a visible child inside a hidden parent
        // still does not appear.
        top_content.setVisibility(View.VISIBLE);
        ((LinearLayout) top_content.getParent()).setVisibility(View.VISIBLE);
        refresh_title.setVisibility(View.VISIBLE);
        top_content.setText(title);

        // 底部标签
        TextView tv_tag = (TextView) this.findViewById(R.id.tv_bottom_content);
        tv_tag.setVisibility(View.VISIBLE);
        tv_tag.setText(tag);
        // A null tagListener leaves the bottom tag without a click handler.
        tv_tag.setOnClickListener(tagListener);
    }

    /** 显示默认图标 */
    private void showDefaultChart(int type) {
        Drawable icon_diagram = null;
        ImageView icon = new ImageView(getContext());
        // The type code picks the placeholder: 0 bar, 1 funnel, 2 curve, 3 progress range; any
        // other value, including the 4 that callers here pass, shows the generic image.
        switch (type) {
        // 柱状图
            case 0:
                icon_diagram = getResources().getDrawable(
                        R.drawable.icon_default_bar);
                break;
            // 漏斗图
            case 1:
                icon_diagram = getResources().getDrawable(
                        R.drawable.icon_default_funnel);
                break;
            // 曲线图
            case 2:
                icon_diagram = getResources().getDrawable(
                        R.drawable.icon_default_curve);
                break;
            // 进度条
            case 3:
                icon_diagram = getResources().getDrawable(
                        R.drawable.icon_default_range);
                break;
            default:
                icon_diagram = getResources().getDrawable(
                        R.drawable.icon_default_img);
                break;
        }
        icon.setBackgroundDrawable(icon_diagram);
        // The placeholder is a square of half the inherited screenWidth, e.g. 360 by 360 px on a
        // 720 px wide screen.
        icon.setLayoutParams(new AbsListView.LayoutParams(screenWidth / 2,
                screenWidth / 2));

        // 把默认图标添加到chart_container中
        LinearLayout chart_container = (LinearLayout) findViewById(R.id.ll_chart);
        // The icon is appended to ll_chart; this method removes nothing the container already
        // holds.
        chart_container.addView(icon);
        chart_container.setGravity(Gravity.CENTER);
    }

    /** 填充第一行 */
    private void fillCardRow(String customer, String potential, String order,
            String kilometer, String in, String out) {
        // Arguments are forwarded by position, so their order decides which cell of the first row
        // each value lands in.
        setSaleOverview(customer, potential, order, kilometer, in, out);
    }

    /** 填充第二行 */
    private void fillCardGrid(String sale, String money, String rate,
            String back_sale, String back_money, String back_rate,
            String visit, String contract_num, String call_num,
            String arrive_num, String arrive_rate) {
        // Positional forwarding again: the eleven values fill the second-row cells in exactly this
        // order.
        setSaleOverviewDetail(sale, money, rate, back_sale, back_money,
                back_rate, visit, contract_num, call_num, arrive_num,
                arrive_rate);
    }

    /** 设置当前卡片类型 */
    public final void setType(int type) {
        // Only stored; initViews hands it back and no shown method reads it.
        this.type = type;
    }

    /** 返回当前卡片类型 */
    public final int initViews() {
        // Returns the value last given to setType, 0 if it was never called.
        return type;
    }

    /** 显示默认图 */
    public final void refreshChart() {
        // Shows the generic placeholder, the same one the empty and error paths use.
        showDefaultChart(4);
    }

    /** 各环节承接率 */
    public final void showFunnel(JSONObject jobj) {
        if (jobj == null) {
            showDefaultChart(4);
        } else {
            try {
                // Needs "dataList" records, parsed into FunnelRecord objects with date, statusId
                // and value, and a "statusList" whose entries carry id, statusName and winrate; a
                // missing key throws JSONException and ends in the placeholder.
                JSONArray jrry = jobj.getJSONArray("dataList");
                ArrayList<FunnelRecord> data = JsonArrayUtils
                        .parseFunnelRecords(jrry);
                int status_count = jobj.getJSONArray("statusList").length();

                // 如果为空
                if (status_count == 0 || data.size() == 0) {
                    // With no statuses or no records there is nothing to plot.
                    showDefaultChart(4);
                    return;
                }
                int[] status_ids = new int[status_count];
                String[] status_names = new String[status_count];
                JSONArray status_array = jobj.getJSONArray("statusList");
                for (int i = 0; i < status_array.length(); i++) {
                    // status_ids and status_names are parallel to the status list, so series i
                    // below belongs to status i.
                    status_ids[i] = status_array.getJSONObject(i).getInt("id");
                    // The label adds the win rate as a percentage built by double concatenation,
                    // e.g. statusName "A" with winrate 0.25 gives "A(25.0%)".
                    status_names[i] = status_array.getJSONObject(i).getString(
                            "statusName")
                            + "("
                            + status_array.getJSONObject(i).getDouble(
                                    "winrate") * 100 + "%)";
                }
                // FunnelRecord's own ordering fixes the order of the dates collected next, and so
                // the order of the x-axis.
                Collections.sort(data);

                ArrayList<String> dates = new ArrayList<String>();
                List<double[]> resultList = new ArrayList<double[]>();

                // Collects distinct dates in first-seen order by a linear scan, e.g. records dated
                // d1, d1, d2 yield [d1, d2].
                for (int i = 0; i < data.size(); i++) {
                    if (dates.size() != 0) {
                        boolean is_exist = false;
                        for (int j = 0; j < dates.size(); j++) {
                            if (dates.get(j).equals(data.get(i).date)) {
                                is_exist = true;
                                break;
                            }
                        }
                        if (!is_exist) {
                            dates.add(data.get(i).date);
                        }
                    } else {
                        dates.add(data.get(i).date);
                    }
                }

                // One series per status: for each date the first record matching both date and
                // status gives the value; combinations with no record stay 0.0 because new double
                // arrays start at zero.
                for (int i = 0; i < status_count; i++) {
                    double[] result = new double[dates.size()];
                    for (int j = 0; j < dates.size(); j++) {
                        for (int k = 0; k < data.size(); k++) {
                            if (dates.get(j).equals(data.get(k).date)
                                    && (status_ids[i] == data.get(k).statusId
                                            ? true : false)) {
                                result[j] = data.get(k).value;
                                break;
                            }
                        }
                    }
                    resultList.add(result);
                }
                System.out.println("计算" + dates.size());
                // The cast is redundant, since toArray with a String[] argument already returns
                // String[].
                String[] date_list = (String[]) dates
                        .toArray(new String[dates.size()]);

                // Keeps the third dash-separated part plus "日", e.g. a date whose third part is
                // "08" becomes "08日"; a date with fewer than two dashes throws
                // ArrayIndexOutOfBoundsException, which leaves this method because only
                // JSONException is caught.
                for (int i = 0; i < date_list.length; i++) {
                    date_list[i] = date_list[i].split("-")[2] + "日";
                }
                // Colors are taken in status order, one per series, for up to ten statuses.
                int[] funnelColors = new int[] {
                        getResources().getColor(R.color.funnel_0),
                        getResources().getColor(R.color.funnel_1),
                        getResources().getColor(R.color.funnel_2),
                        getResources().getColor(R.color.funnel_3),
                        getResources().getColor(R.color.funnel_4),
                        getResources().getColor(R.color.funnel_5),
                        getResources().getColor(R.color.funnel_6),
                        getResources().getColor(R.color.funnel_7),
                        getResources().getColor(R.color.funnel_8),
                        getResources().getColor(R.color.funnel_9) };
                // The series titles are an array of nulls, one per status; the status names reach
                // the card through setFunnelLabels instead.
                showBarChart("(元)", resultList, new String[status_count],
                        date_list, funnelColors, Type.DEFAULT);
                setFunnelLabels(status_names);
            } catch (JSONException e) {
                showDefaultChart(4);
                e.printStackTrace();
            }
        }
    }

    /** 设置回款情况柱图 */
    public final void showPaymentStatus(JSONObject jobj) {
        try {
            // A null object or an empty "dataList" shows the placeholder; a missing "dataList" key
            // throws and goes to the catch below.
            if (jobj == null
                    || jobj.getJSONArray("dataList").length() == 0) {
                showDefaultChart(4);
                return;
            }
            String[] monthName = new String[jobj.getJSONArray("dataList")
                    .length()];
            double[] contractMoney = new double[jobj.getJSONArray("dataList")
                    .length()];
            double[] backMoney = new double[jobj.getJSONArray("dataList")
                    .length()];
            // Each row supplies one entry of three parallel arrays, so month i, contract amount i
            // and returned amount i share an index.
            for (int i = 0; i < jobj.getJSONArray("dataList").length(); i++) {
                JSONObject job = jobj.getJSONArray("dataList").getJSONObject(i);
                contractMoney[i] = job.getDouble("contractMoney");
                backMoney[i] = job.getDouble("backMoney");
                monthName[i] = job.getString("monthName");
            }
            // Contract amounts are the first series and returned amounts the second, matching the
            // color order and stacked on top of each other by Type.STACKED.
            List<double[]> resultList = new ArrayList<double[]>();
            resultList.add(contractMoney);
            resultList.add(backMoney);
            int[] colors = { getResources().getColor(
                    R.color.diagram_curve_deep_orange), getResources()
                    .getColor(R.color.diagram_stack_green), };
            showBarChart("(元)", resultList, new String[2], monthName, colors,
                    Type.STACKED);
            // The totals are passed as the server's raw strings without the thousands format.
            setRiskSituation(jobj.getString("contractTotal"),
                    jobj.getString("backTotal"));
        } catch (Exception e) {
            // Errors here are only logged; no placeholder is drawn.
            Logger.e("设置回款情况统计 出错", e.getStackTrace().toString());
            e.printStackTrace();
        }
    }

    /** 设置销售总揽 */
    public final void showSalesOverview(final JSONObject jobj,
            OnTabClickListener listener, boolean isNoTabWithData) {
        // With no data the first row shows six zeros.
        if (jobj == null) {
            fillCardRow("0", "0", "0", "0", "0", "0");
        } else {
            try {
                // Tabs come from the second element that parseDates returns, split on commas, e.g.
                // "a,b,c" gives three tabs; the other tabbed methods use the first element.
                if (!isNoTabWithData) {
                    String[] dates = JsonArrayUtils
                            .parseDates(jobj.getJSONArray("dateList"));
                    setTabs(dates[1].split(","), listener);
                }
                JSONObject job = jobj.getJSONObject("data");

                // Five counts are shown as the server's strings; only contractMoney is formatted,
                // e.g. 1234567.5 becomes "1,234,567.5".
                fillCardRow(job.getString("addCustom"),
                        job.getString("addChance"),
                        job.getString("followCount"),
                        job.getString("callNum"), job.getString("winChance"),
                        format.format(job.getDouble("contractMoney")));
            } catch (Exception e) {
                // Any failure, including one from setTabs, resets the row to zeros; tabs already
                // set stay in place.
                fillCardRow("0", "0", "0", "0", "0", "0");
                Logger.e("设置销售总揽 出错", e.getStackTrace().toString());
                e.printStackTrace();
            }
        }
    }

    /** 设置销售总揽详情 */
    public final void showSalesSummary(JSONObject jobj) {
        try {
            // jobj is not null-checked; a null object throws NullPointerException, which the catch
            // below turns into an all-zero grid.
            JSONObject job = jobj.getJSONObject("data");
            // The rate stays the raw server string, while the other numbers go through the
            // thousands format.
            String percent = job.getString("rate");

            String setMoney = format.format(job.getDouble("setMoney"));
            String contractMoney = format.format(job
                    .getDouble("contractMoney"));

            String chanceMoney = format
                    .format(job.getDouble("chanceMoney"));
            String backMoney = format.format(job.getDouble("backMoney"));

            // 新增客户
            String addCustom = format.format(job.getDouble("addCustom"));
            // 新增机会
            String addChance = format.format(job.getDouble("addChance"));
            // 跟进次数
            String followCount = format
                    .format(job.getDouble("followCount"));
            String callNum = format.format(job.getDouble("callNum"));
            String winChance = format.format(job.getDouble("winChance"));

            // The last cell repeats the formatted contract amount.
            String archiveMoney = contractMoney;
            // Values map to fillCardGrid parameters by position, e.g. setMoney to sale,
            // chanceMoney to back_sale and addCustom to back_rate, so reordering them moves values
            // into other cells.
            fillCardGrid(setMoney, contractMoney, percent, chanceMoney,
                    backMoney, addCustom, addChance, followCount, callNum,
                    winChance, archiveMoney);
        } catch (Exception e) {
            fillCardGrid("0", "0", "0", "0", "0", "0", "0", "0", "0", "0", "0");
            Logger.e("设置销售总揽 出错", e.getStackTrace().toString());
            e.printStackTrace();
        }
    }

    /** 设置销售目标 */
    public final void showSalesTarget(JSONObject jobj) {
        if (jobj == null) {
            showDefaultChart(3);
        } else {
            try {
                // Only the first three parsed values are used; a result shorter than three throws
                // ArrayIndexOutOfBoundsException and ends in the progress placeholder.
                JSONObject data = jobj.getJSONObject("data");
                double[] values = JsonArrayUtils.parseTargetValues(data,
                        JsonArrayUtils.SALE_TARGET_KEYS);
                // 销售目标进度
                setSaleTarget(values[0], values[1], values[2]);
            } catch (Exception e) {
                showDefaultChart(3);
                Logger.e("设置销售目标 出错", e.getStackTrace().toString());
                e.printStackTrace();
            }
        }
    }

    /** 设置电话量统计 */
    public final void showCallStatistics(JSONObject jobj) {
        if (jobj == null) {
            // With no data the bar placeholder is shown.
            showDefaultChart(0);
        } else {
            List<double[]> resultList = new ArrayList<double[]>();
            String[] labels = { "成单" };
            try {
                // One series labelled "成单" with the x labels parsed alongside the values; a
                // JSONException is only logged and leaves the chart untouched.
                ChartData chartData = JsonArrayUtils.parseChartData(jobj
                        .getJSONArray("data"));
                resultList.add(chartData.values);
                int color = getResources().getColor(R.color.win_cycle);
                showChart("(天)", resultList, labels, new int[] { color },
                        chartData.xLabels);
            } catch (JSONException e) {
                Logger.e("设置电话量统计 出错", e.getStackTrace().toString());
                e.printStackTrace();
            }
        }
    }

    /** 设置客户联系率统计 */
    public final void showConnectRate(JSONObject jobj,
            OnTabClickListener listener, boolean isNoTabWithData) {
        try {
            // The null check comes first, so the length test never runs on a null object.
            if (jobj == null
                    || jobj.getJSONArray("dataList").length() == 0) {
                showDefaultChart(0);
                return;
            }
            JSONArray jary = jobj.getJSONArray("dataList");
            List<double[]> resultList = new ArrayList<double[]>();
            String[] labels = new String[jary.length()];
            double[] success = new double[jary.length()];
            double[] fail = new double[jary.length()];
            // success, fail and labels are parallel by index, one entry per time slot.
            for (int i = 0; i < jary.length(); i++) {
                JSONObject job = jary.getJSONObject(i);
                success[i] = job.getDouble("successCount");
                fail[i] = job.getDouble("failedCount");
                labels[i] = job.getString("timeTitle");
            }
            // Tabs are set only after every row has parsed, so a bad row skips them.
            if (!isNoTabWithData) {
                String[] dates = JsonArrayUtils.parseDates(jobj
                        .getJSONArray("dateList"));
                setTabs(dates[0].split(","), listener);
            }
            // Connected counts come first and failed counts second, matching the titles "已接通",
            // "未接通" and the two colors.
            resultList.add(success);
            resultList.add(fail);
            showBarChart("(通)", resultList, new String[] { "已接通", "未接通" },
                    labels, new int[] {
                            getResources().getColor(
                                    R.color.diagram_stack_shallow_green),
                            getResources().getColor(
                                    R.color.diagram_stack_shallow_orange) },
                    Type.DEFAULT);
        } catch (Exception e) {
            showDefaultChart(0);
            Logger.e("设置电话量统计 出错", e.getStackTrace().toString());
            e.printStackTrace();
        }
    }

    /** 设置通话质量统计 */
    public final void showCallQuality(JSONObject jobj) {
        try {
            if (jobj == null
                    || jobj.getJSONArray("dataList").length() == 0) {
                showDefaultChart(0);
                return;
            }

            // One series of successCount values with one bar per user name and an empty series
            // title.
            double[] values = new double[jobj.getJSONArray("dataList")
                    .length()];
            String[] names = new String[jobj.getJSONArray("dataList")
                    .length()];
            for (int i = 0; i < jobj.getJSONArray("dataList").length(); i++) {
                JSONObject job = jobj.getJSONArray("dataList").getJSONObject(
                        i);
                values[i] = job.getDouble("successCount");
                names[i] = job.getString("userName");
            }
            List<double[]> resultList = new ArrayList<double[]>();
            resultList.add(values);
            int[] colors = { getResources().getColor(
                    R.color.diagram_stack_blue) };
            showBarChart("(通)", resultList, new String[] { "" }, names, colors,
                    Type.STACKED);
        } catch (Exception e) {
            // Errors are only logged; no placeholder is drawn.
            Logger.e("设置通话质量统计 出错", e.getStackTrace().toString());
            e.printStackTrace();
        }
    }

    /** 设置平均通话时长 */
    public final void showAvgCallDuration(JSONObject jobj,
            OnTabClickListener listener, boolean isNoTabWithData) {
        if (jobj == null) {
            showDefaultChart(0);
        } else {
            try {
                // A missing "dataList" throws and ends in the placeholder from the catch below.
                JSONArray jsonArray = jobj.getJSONArray("dataList");
                if (jsonArray.length() != 0) {
                    List<double[]> resultList = new ArrayList<double[]>();
                    double[] avgTime = new double[jsonArray.length()];
                    String[] names = new String[jsonArray.length()];
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject json = jsonArray.getJSONObject(i);
                        avgTime[i] = json.getDouble("avgTime");
                        names[i] = json.getString("userName");
                    }

                    // 标签名称
                    String[] titles = { "" };
                    int[] colors = { getResources().getColor(
                            R.color.diagram_stack_blue) };
                    resultList.add(avgTime);
                    showBarChart("(秒)", resultList, titles, names, colors,
                            Type.DEFAULT);
                } else {
                    // An empty list shows the placeholder, but the tabs below are still set.
                    showDefaultChart(0);
                }

                if (!isNoTabWithData) {
                    String[] dates = JsonArrayUtils.parseDates(jobj
                            .getJSONArray("dateList"));
                    setTabs(dates[0].split(","), listener);
                }

            } catch (Exception e) {
                showDefaultChart(0);
                Logger.e("设置平均通话时长 出错", e.getStackTrace().toString());
                e.printStackTrace();
            }
        }
    }

    /** 设置同行PK史 */
    public final void showPkStatistics(JSONObject jobj, int selection) {
        if (jobj == null) {
            showDefaultChart(4);
        } else {
            try {
                // parsePkData picks the metric by selection; the values and rawNames arrays it
                // returns are read in parallel.
                ChartData chartData = JsonArrayUtils.parsePkData(
                        jobj.getJSONArray("dataList"), selection);
                List<double[]> resultList = new ArrayList<double[]>();
                String[] names = null;
                // With no values, names stays null and resultList stays empty, and both are passed
                // to showBarChart as they are.
                if (chartData.values.length > 0) {
                    names = new String[chartData.values.length];
                    for (int i = 0; i < names.length; i++) {
                        names[i] = JsonArrayUtils
                                .formatPkName(chartData.rawNames[i]);
                    }
                    resultList.add(chartData.values);
                }

                int[] colors = { getResources().getColor(R.color.pk) };
                String unit = "(元)";
                // The selection picks the unit: 0 yuan, 1 count, 2 times, 3 days; any other value
                // keeps "(元)".
                if (selection == 0) {
                    unit = "(元)";
                } else if (selection == 1) {
                    unit = "(个)";
                } else if (selection == 2) {
                    unit = "(次)";
                } else if (selection == 3) {
                    unit = "(天)";
                }
                showBarChart(unit, resultList, new String[] { "" }, names,
                        colors, Type.DEFAULT);
            } catch (Exception e) {
                showDefaultChart(4);
                Logger.e("设置pk情况统计 出错", e.getStackTrace().toString());
                e.printStackTrace();
            }
        }
    }

    /** 设置压单预测 */
    public final void showForecastVsTarget(JSONObject jobj,
            OnTabClickListener listener, boolean isNoTabWithData) {
        if (jobj == null) {
            showDefaultChart(4);
        } else {
            try {
                // Tabs are set before the data is read, so they remain even if a row fails later.
                if (!isNoTabWithData) {
                    String[] dates = JsonArrayUtils
                            .parseDates(jobj.getJSONArray("dateList"));
                    setTabs(dates[0].split(","), listener);
                }
                // Names and values are joined with commas and split again below, giving two arrays
                // parallel by index.
                StringBuffer nameBuffer = new StringBuffer();
                StringBuffer valueBuffer = new StringBuffer();
                JSONArray datas = jobj.getJSONArray("dataList");
                for (int i = 0; i < datas.length(); i++) {
                    JSONObject job = datas.getJSONObject(i);
                    // Values are formatted without grouping commas, e.g. 1234567.5 becomes
                    // "1234567.5", so splitting on "," later keeps each value whole.
                    valueBuffer.append(new DecimalFormat("#.##").format(job
                            .getDouble("totalMoney")));

                    nameBuffer.append(job.getString("name"));
                    // Each label appends the rate as a percentage, e.g. rate "30" gives
                    // "name(30%)"; a name that itself contains a comma becomes two entries after
                    // the split.
                    nameBuffer.append("("
                            + job.getString("rate")
                            + "%)");
                    // The separator goes only between entries, not after the last one.
                    if (i != jobj.getJSONArray("dataList").length() - 1) {
                        nameBuffer.append(",");
                        valueBuffer.append(",");
                    }
                }
                // An empty "dataList" leaves both strings empty, and splitting "" yields a
                // one-element array holding "".
                showFunnelChart(nameBuffer.toString().split(","), valueBuffer
                        .toString().split(","),
                        "预测总金额 "
                                + format.format(jobj.getDouble("forecastMoney")),
                        "",
                        "目标总金额 "
                                + format.format(jobj.getDouble("targetMoney")));
            } catch (Exception e) {
                showDefaultChart(4);
                Logger.e("设置平均通话时长 出错", e.getStackTrace().toString());
                e.printStackTrace();
            }
        }
    }

    /** 当前无目标 */
    public final void showEmptyTarget() {
        // Same progress placeholder as a null target in showSalesTarget.
        showDefaultChart(3);
    }
}
