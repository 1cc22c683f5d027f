/*
 * Shows the signed-in user's information card. onCreate inflates the layout, sets up the title,
 * wires the tile clicks and the sales grid, then posts one request whose response goes to
 * InfoCardStatCallback. The grid is backed by salesList, a list of JSONObject rows, and a grid
 * click branches on the row's objectId to open a chart or list screen. Every screen opened is
 * scoped to the userId read in initViews. showSchedules fills up to three task or schedule rows
 * from a JSON array.
 */
package com.obnefen.zhcrm.module.home.main;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obnefen.zhcrm.R;
import com.obnefen.zhcrm.annotation.InjectMultiViews;
import com.obnefen.zhcrm.annotation.InjectView;
import com.obnefen.zhcrm.app.CommonAdapter;
import com.obnefen.zhcrm.app.JYActivity;
import com.obnefen.zhcrm.app.JYApplication;
import com.obnefen.zhcrm.config.ApiConfig;
import com.obnefen.zhcrm.module.crm.customobject.activity.DataTemplateActivity;
import com.obnefen.zhcrm.module.crm.customobject.activity.FollowListActivity;
import com.obnefen.zhcrm.module.crm.customobject.activity.SalesProfileListActivity;
import com.obnefen.zhcrm.module.crm.customobject.activity.TransactListActivity;
import com.obnefen.zhcrm.module.crm.customobject.presenter.SaleChartPresenter;
import com.obnefen.zhcrm.module.features.title.TitleFragment_Login;
import com.obnefen.zhcrm.module.more.schedule.ScheduleManageActivity;
import com.obnefen.zhcrm.module.work.track.OutSideSignActivity;
import com.obnefen.zhcrm.net.core.NetUtils;
import com.obnefen.zhcrm.utils.prefs.UserPreferences;
import com.obnefen.zhcrm.widget.gridview.MultiGridView;
import com.obnefen.zhcrm.widget.view.VerticalProgress;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity is its own listener for both tile clicks and grid item clicks.
 */
public class InfoCardActivity extends JYActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

    private TitleFragment_Login titleFragment;

    /** 跟进*/
    @InjectMultiViews(
            fields = { "tv_track_state",
                    "info_card_open",
                    "info_card_person",
                    "info_card_count", "profile_target_money", "predict_money",
                    "deal_money", "back_money", "percent_predict", "percent_deal", "percent_back" }, ids = {
            R.id.tv_track_state,
            R.id.info_card_open,
            R.id.info_card_person,
            R.id.info_card_count,
            R.id.profile_target_money, R.id.predict_money,
            R.id.deal_money, R.id.back_money, R.id.percent_predict, R.id.percent_deal, R.id.percent_back }, index = 1)
    TextView info_card_open, info_card_person, info_card_count, profile_target_money, predict_money, deal_money,
            back_money, percent_predict, percent_deal, percent_back,tv_track_state;

    /** 回款 */
    @InjectMultiViews(
            fields = { "tv_back_count","already_money" }, ids = { R.id.tv_back_count,R.id.already_money }, index = 2)
    TextView tv_back_count,already_money;

    /** 日程*/
    @InjectMultiViews(
            fields = { "lin_bottom_track", "rl_schedule"}, ids = {R.id.lin_bottom_track, R.id.rl_schedule}, index = 3)
    private LinearLayout lin_bottom_track,rl_schedule;
    @InjectView(id = R.id.lin_schedule)
    private LinearLayout lin_schedule;

    /** 当前用户ID */
    private String userId = "";
    @InjectMultiViews(
            fields = {"rl_track", "rl_sales_profile", "rl_deal", "rl_sales_report"}, ids = {
            R.id.rl_track, R.id.rl_sales_profile, R.id.rl_deal, R.id.rl_sales_report}, index = 4)
    RelativeLayout rl_track, rl_sales_profile, rl_deal, rl_sales_report;
    @InjectMultiViews(
            fields = {"predict_progress", "deal_progress", "back_progress"}, ids = {
            R.id.predict_progress, R.id.deal_progress, R.id.back_progress}, index = 5)
    VerticalProgress predict_progress, deal_progress, back_progress;

    //销售
    @InjectView(id = R.id.gv_sales)
    private MultiGridView gv_sales;
    @InjectMultiViews(
            fields = { "sales_report_include_sub", "profile_include_sub"}, ids = {
            R.id.sales_report_include_sub, R.id.profile_include_sub}, index = 6)
    TextView sales_report_include_sub, profile_include_sub;

    @InjectView(id = R.id.line_top)
    View line_top;
    /**
     * Created empty in initViews and passed to salesAdapter as its data, so the grid starts with
     * no rows.
     */
    ArrayList<JSONObject> salesList;
    CommonAdapter<JSONObject> salesAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before the title fragment lookup, because findFragmentById
        // searches this layout.
        setContentView(R.layout.activity_info_card_layout);
        titleFragment = (TitleFragment_Login) getSupportFragmentManager().findFragmentById(R.id.title_fragment);
        titleFragment.setTitle("信息卡");
        titleFragment.setHeadBackgroundColor(R.color.info_card_head);
        // initViews runs before loadInfoCard, so userId, salesList and the adapter all exist
        // before the request is sent.
        initViews();
        loadInfoCard();
    }
    private void initViews(){
        salesList = new ArrayList<>();
        rl_track.setOnClickListener(this);
        rl_schedule.setOnClickListener(this);
        rl_sales_profile.setOnClickListener(this);
        rl_deal.setOnClickListener(this);
        // userId is cached here and reused by every screen opened from this activity; it stays
        // empty until this line runs.
        userId = JYApplication.getInstance().userInfo.getUserId();
        salesAdapter = new InfoCardAdapter(InfoCardActivity.this, this, salesList,
                R.layout.item_info_card_sales_report_list);
        gv_sales.setAdapter(salesAdapter);
        gv_sales.setOnItemClickListener(this);
        // A missing preference counts as false, so the sales profile tile is hidden unless
        // IS_OPEN_CRM was stored as true.
        if (!UserPreferences
                .getUserPreferences()
                .getBoolean(
                        "IS_OPEN_CRM",
                        false)) {
            //未开通CRM功能
            rl_sales_profile.setVisibility(View.GONE);
        } else {
            rl_sales_profile.setVisibility(View.VISIBLE);
        }
    }

    public void loadInfoCard() {
        // Posts with an empty parameter list, and the callback receives this activity instance for
        // handling the response.
        NetUtils.postAsync(ApiConfig.INFO_CARD_URL, new ArrayList(), new InfoCardStatCallback(InfoCardActivity.this));
    }

    @Override
    public void onClick(View v) {
        // Only the four tiles registered in initViews reach here; any other id falls through to
        // default and does nothing.
        int viewId = v.getId();
        Intent intent = new Intent(InfoCardActivity.this, DataTemplateActivity.class);
        HashMap<String, String> param = new HashMap<>();
        switch (viewId){
            case R.id.rl_track:
                // The track tile opens the outside-sign screen with no extras.
                startActivity(new Intent(InfoCardActivity.this, OutSideSignActivity.class));
                break;
            case R.id.rl_schedule: //日程
                Intent scheduleIntent = new Intent(getSelf(), ScheduleManageActivity.class);
                startActivity(scheduleIntent);
                break;
            case R.id.rl_sales_profile:
                final Intent intent_gr = new Intent(InfoCardActivity.this, SalesProfileListActivity.class);
                // Uses the same personal and this-month defaults and the same extra names as
                // openTransactList.
                intent_gr.putExtra("GOALUSERID", userId);
                intent_gr.putExtra("USERTYPE", "1"); // 默认为个人
                intent_gr.putExtra("DATETYPE", "0"); // 默认为本月
                startActivity(intent_gr);
                break;
            case R.id.rl_deal:
                openTransactList("2");
                break;
            default:
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Items come from salesList, so each one is a JSONObject. optInt returns 0 when objectId
        // is missing, which matches no case, so that click is ignored. For example
        // {"objectId":5,"type":2} goes to openCustomSalesChart, while type 1 goes to
        // openSalesChart.
        JSONObject json = (JSONObject) parent.getItemAtPosition(position);
        // A fresh intent and parameter map are built on each click and filled in by whichever open
        // helper runs.
        Intent intent = new Intent(InfoCardActivity.this, DataTemplateActivity.class);
        HashMap<String, String> param = new HashMap<>();
        switch (json.optInt("objectId")) {
            case -59://跟进
                openFollowList();
                break;
            case 5://销售简报
                // A missing type reads as 0, so it takes the custom-chart branch.
                int type = json.optInt("type");
                if (type == 1) {
                    openSalesChart(intent, param);
                } else {
                    openCustomSalesChart(intent, param);
                }
                break;
            case 6://项目
                openProjectChart(intent, param);
                break;
            case 8://线索
                openLeadChart(intent, param);
                break;
            case -3://联系记录
                openFollowUpChart(intent, param);
                break;
        }
    }

    /**
     * Follows the same pattern as the other chart helpers, but its extras use the WQQD-prefixed
     * keys with a contain-sub value of "1" instead of the XS keys with "-4".
     */
    private void openFollowUpChart(Intent intent, HashMap<String, String> param) {
        param.put("objectId", "-3");
        param.put("isPublic", "0");
        intent.putExtra("FORM_XSJB", true);
        intent.putExtra("objectId", "-3");
        intent.putExtra("isPublic", "0");
        intent.putExtra("WQQDisContainSub", "1");
        intent.putExtra("WQQDchartUserId", userId);
        intent.putExtra("hasAddFunction", false);
        intent.putExtra("ClassName", SaleChartPresenter.class);
        intent.putExtra("WQQDdateType", "0");
        intent.putExtra("params", param);
        startActivity(intent);
    }
    /**
     * 线索图表
     * @param intent
     * @param param
     */
    private void openLeadChart(Intent intent, HashMap<String, String> param) {
        // objectId and isPublic are written twice, into the params map and as separate extras, and
        // the map itself also travels inside the intent.
        param.put("objectId", "8");
        param.put("isPublic", "0");
        intent.putExtra("FORM_XSJB", true);
        intent.putExtra("objectId", "8");
        intent.putExtra("isPublic", "0");
        intent.putExtra("XSisContainSub", "-4"); // 默认为个人
        intent.putExtra("XSchartUserId", userId); // 默认为本人
        intent.putExtra("hasAddFunction", false);
        intent.putExtra("ClassName", SaleChartPresenter.class);
        intent.putExtra("XSdateType", "0"); // 默认为本月
        intent.putExtra("params", param);
        startActivity(intent);
    }

    /**
     * 项目图表
     * @param intent
     * @param param
     */
    private void openProjectChart(Intent intent, HashMap<String, String> param) {
        param.put("objectId", "6");
        param.put("isPublic", "0");
        intent.putExtra("FORM_XSJB", true);
        intent.putExtra("objectId", "6");
        intent.putExtra("isPublic", "0");
        intent.putExtra("XSisContainSub", "-4"); // 默认为个人
        intent.putExtra("XSchartUserId", userId); // 默认为本人
        intent.putExtra("hasAddFunction", false);
        intent.putExtra("ClassName", SaleChartPresenter.class);
        intent.putExtra("XSdateType", "0"); // 默认为本月
        intent.putExtra("params", param);
        startActivity(intent);
    }

    /**
     * 客户简报
     * @param intent
     * @param param
     */
    private void openCustomSalesChart(Intent intent, HashMap<String, String> param) {
        param.put("objectId", "5");
        param.put("isPublic", "0");
        intent.putExtra("FORM_XSJB", true);
        intent.putExtra("objectId", "5");
        intent.putExtra("isPublic", "0");
        intent.putExtra("XSisContainSub", "-4"); // 默认为个人
        intent.putExtra("XSchartUserId", userId); // 默认为本人
        // lineToCustom "1" is the only difference from openSalesChart, which sends "0".
        intent.putExtra("lineToCustom", "1");
        intent.putExtra("hasAddFunction", false);
        intent.putExtra("ClassName", SaleChartPresenter.class);
        intent.putExtra("XSdateType", "0"); // 默认为本月
        intent.putExtra("params", param);
        startActivity(intent);
    }

    /**
     * 企业销售简报
     * @param intent
     * @param param
     */
    private void openSalesChart(Intent intent, HashMap<String, String> param) {
        param.put("objectId", "5");
        param.put("isPublic", "0");
        intent.putExtra("FORM_XSJB", true);
        intent.putExtra("objectId", "5");
        intent.putExtra("isPublic", "0");
        intent.putExtra("lineToCustom", "0");
        intent.putExtra("XSisContainSub", "-4"); // 默认为个人
        intent.putExtra("XSchartUserId", userId); // 默认为本人
        intent.putExtra("hasAddFunction", false);
        intent.putExtra("ClassName", SaleChartPresenter.class);
        intent.putExtra("XSdateType", "0"); // 默认为本月
        intent.putExtra("params", param);
        startActivity(intent);
    }

    /**
     * The trade type is the only value callers vary; the user scope and date range are fixed to
     * the defaults noted beside them.
     */
    private void openTransactList(String tradeType){
        Intent intent = new Intent(InfoCardActivity.this,TransactListActivity.class);
        intent.putExtra("GOALUSERID", userId);
        intent.putExtra("USERTYPE", "1"); // 默认为个人
        intent.putExtra("DATETYPE", "0"); // 默认为本月
        intent.putExtra("TRADETYPE", tradeType);
        startActivity(intent);
    }

    private void openFollowList() {
        Intent intent = new Intent(InfoCardActivity.this, FollowListActivity.class);
        // Uses camel-case extra names, unlike the upper-case GOALUSERID, USERTYPE and DATETYPE
        // keys sent to the profile and transaction screens.
        intent.putExtra("userType", "1"); // 默认为个人
        intent.putExtra("goalUserId", userId); // 默认为本人
        intent.putExtra("dateType", "0"); // 默认为本月
        startActivity(intent);
    }

    public void showSchedules(JSONArray jsarr) throws JSONException {
        LayoutInflater inflater = LayoutInflater.from(InfoCardActivity.this);
        // Each call appends rows to lin_schedule without removing earlier ones, while a null or
        // empty array hides the whole schedule block instead.
        if (jsarr != null && jsarr.length() > 0) {
            // At most three rows are shown: five entries give a length of 3, and two entries give
            // 2.
            int length = jsarr.length() > 3 ? 3 : jsarr.length();
            for (int i = 0; i < length; i++) {
                // The row is inflated with no parent, so the item layout's root layout attributes
                // are dropped and addView supplies default layout params.
                LinearLayout layout = (LinearLayout) inflater
                        .inflate(R.layout.item_home_tab_schedule,null);
                // getJSONObject throws JSONException if an entry is not an object, and this method
                // passes that exception on to its caller.
                JSONObject json_schedule = jsarr.getJSONObject(i);

                TextView iv_type = (TextView) layout.findViewById(R.id.iv_type);
                TextView tv_time = (TextView) layout.findViewById(R.id.tv_time);
                TextView tv_content = (TextView) layout
                        .findViewById(R.id.tv_content);
                ImageView iv_alerm = (ImageView) layout
                        .findViewById(R.id.iv_alerm);

                // bizType 1 is drawn as an all-day task with no alarm icon. Any other value,
                // including a missing one read as 0, is treated as a schedule.
                if (json_schedule.optInt("bizType") == 1) {
                    // 任务
                    tv_time.setText("全 天");
                    iv_type.setText("任务");
                    iv_alerm.setVisibility(View.GONE);
                    iv_type.setBackgroundResource(R.drawable.dot_nine_task_task);
                } else {
                    // 日程
                    iv_type.setText("日程");
                    tv_time.setText(json_schedule.optString("showTimeStr"));
                    iv_type.setBackgroundResource(R.drawable.dot_nine_task_schedule);
                    // The alarm icon shows unless multiAheadTime is exactly "-1"; a missing value
                    // reads as an empty string, which still shows the icon.
                    if (!json_schedule.optString("multiAheadTime")
                            .equals("-1")) {
                        iv_alerm.setVisibility(View.VISIBLE);
                    } else {
                        iv_alerm.setVisibility(View.GONE);
                    }
                }
                tv_content.setText(json_schedule.optString("content"));
                lin_schedule.addView(layout);
            }
        } else {
            rl_schedule.setVisibility(View.GONE);
        }
    }
}
