/*
 * Shows one of several CRM sales charts, picked by the "currentType" intent extra, and lets the
 * user filter it by target people, date range, object type, PK kind or call duration. Filter state
 * is kept in the tags and texts of a few TextViews and in fields such as selectedUserIds,
 * minValue, maxValue and status. buildRequestParams reads that state, sets apiUrl and builds the
 * form fields, and loadChartData posts them through NetUtils with a SaleChartNetCallback.
 * renderCards takes a JSON response, fills the selectors from its "dateList" and "objectTypeList"
 * arrays and replaces the card in ll_bottomView. Selector options are two-entry arrays: a
 * comma-joined tag list and a comma-joined label list, matched by position.
 */
package com.obnefen.zhcrm.module.crm.saleschart;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obnefen.zhcrm.R;
import com.obnefen.zhcrm.annotation.InjectMultiViews;
import com.obnefen.zhcrm.annotation.InjectView;
import com.obnefen.zhcrm.app.JYActivity;
import com.obnefen.zhcrm.bean.Contact;
import com.obnefen.zhcrm.config.ApiConfig;
import com.obnefen.zhcrm.config.AppLog;
import com.obnefen.zhcrm.module.crm.customobject.activity.FollowListActivity;
import com.obnefen.zhcrm.module.crm.customobject.activity.MonDetailListActivity;
import com.obnefen.zhcrm.module.crm.customobject.activity.TransactListActivity;
import com.obnefen.zhcrm.module.crm.customobject.config.ObjectConfigCache;
import com.obnefen.zhcrm.module.crm.customobject.presenter.SaleChartPresenter;
import com.obnefen.zhcrm.module.features.title.TitleFragment_Login;
import com.obnefen.zhcrm.net.core.NetUtils;
import com.obnefen.zhcrm.utils.CommonUtils;
import com.obnefen.zhcrm.utils.chart.ChartDataParser;
import com.obnefen.zhcrm.utils.dialog.DateTimePickerDialog;
import com.obnefen.zhcrm.widget.diagram.DiagramView;
import com.obnefen.zhcrm.widget.diagram.HomePageCardView;
import com.obnefen.zhcrm.widget.wheel.WheelMinuteOrSecondsDialog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Views are bound through the InjectView and InjectMultiViews annotations instead of findViewById
 * calls here. The click attributes name btnClickView and containSubClick, which are both public
 * methods taking a View.
 */
public class SaleChartTestActivity extends JYActivity {
    /**
     * Comma-joined ids of the target users. Every buildRequestParams call recomputes it, and the
     * open* and put*Extras methods reuse it, so they see the people of the last request.
     */
    private String goalUserId;
    /**
     * Aliases of the contacts picked in the contact selector. When it is empty, requests use the
     * logged-in user's id instead.
     */
    HashSet<String> selectedUserIds = new HashSet<>();


    @InjectView(click = "btnClickView", id = R.id.btn_sure)
    private Button btn_sure;




    @InjectView(id = R.id.lin_loading)
    LinearLayout lin_loading;



    @InjectMultiViews(fields = {"ll_sale_chance_data", "ll_chart", "ll_bottom", "ll_th_count"}, ids = {
            R.id.ll_sale_chance_data, R.id.ll_chart, R.id.ll_bottom, R.id.ll_th_count}, index = 3)
    private LinearLayout ll_bottom;



    @InjectView(id = R.id.ll_bottomView)
    private LinearLayout ll_bottomView;

    @InjectMultiViews(fields = {"ll_sale_chance_data", "ll_chart", "ll_bottom", "ll_th_count"}, ids = {
            R.id.ll_sale_chance_data, R.id.ll_chart, R.id.ll_bottom, R.id.ll_th_count}, index = 3)
    private LinearLayout ll_chart;


    @InjectView(id = R.id.ll_more_record)
    private LinearLayout ll_more_record;


    @InjectMultiViews(fields = {"ll_sale_chance_data", "ll_chart", "ll_bottom", "ll_th_count"}, ids = {
            R.id.ll_sale_chance_data, R.id.ll_chart, R.id.ll_bottom, R.id.ll_th_count}, index = 3)
    private LinearLayout ll_sale_chance_data;


    @InjectMultiViews(fields = {"ll_sale_chance_data", "ll_chart", "ll_bottom", "ll_th_count"}, ids = {
            R.id.ll_sale_chance_data, R.id.ll_chart, R.id.ll_bottom, R.id.ll_th_count}, index = 3)
    private LinearLayout ll_th_count;


    /**
     * Replaced by a new dialog on each showTimeWheel call.
     */
    private WheelMinuteOrSecondsDialog wheelDialog;
    @InjectView(id = R.id.rl_chart_change)
    private RelativeLayout rl_chart_change;
    private String apiUrl;

    /**
     * Call-duration bounds for chart type 8. When both are zero, no duration filter is sent. With
     * timeUnit 2 they are multiplied by 60 before sending.
     */
    int minValue, maxValue;
    int selectedIndex;
    /**
     * Cleared at the start of each OptionClickListener click, so a dialog is shown only when that
     * click built one.
     */
    AlertDialog.Builder choiceDialog;

    /**
     * Overwritten by the response's "dataLevel" whenever the key is present; otherwise it keeps
     * its last value.
     */
    int dataLevel = 0;

    private boolean isHome;



    /**
     * Unit of minValue and maxValue, also passed to the wheel dialog. The conversion in
     * buildRequestParams treats 2 as minutes.
     */
    int timeUnit = 2;
    /**
     * Passed to the date picker and sent as "timeType" for chart type 7.
     */
    String timeType;
    DateTimePickerDialog dateDialog;

    ArrayList<Contact> selectedContacts = new ArrayList<>();

    /**
     * Handed to the type 3 change-chart card as its click listener. It is not assigned in this
     * class, so it stays at its default unless set elsewhere.
     */
    private DiagramView.DealChanceClickListener dealChanceListener;
    /**
     * PK kind for chart type 5, kept in step with tv_bottom_left's tag. Value 1 goes with tag "0"
     * and the performance URL. Value 2 goes with tag "1" and the follow URL.
     */
    int pkMode = 1;
    /**
     * Sent as "status" for chart type 8 unless it is -1.
     */
    int status = 1;

    private String objectTypeId;
    /**
     * Object type ids from the last "objectTypeList", in the same order as the labels in the
     * choice dialog. ChoiceClickListener uses this to map a picked position back to an id.
     */
    private String[] objectTypeIds;

    @InjectMultiViews(fields = {"tv_top_left", "tv_top_right", "tv_bottom_left", "tv_bottom_right", "tv_bottom_right_before_text", "tv_select_tel_time"}, ids = {
            R.id.tv_top_left, R.id.tv_top_right,
            R.id.tv_bottom_left, R.id.tv_bottom_right, R.id.tv_bottom_right_before_text, R.id.tv_select_tel_time}, index = 2)
    private TextView tv_top_left;

    @InjectMultiViews(fields = {"tv_top_left", "tv_top_right", "tv_bottom_left", "tv_bottom_right", "tv_bottom_right_before_text", "tv_select_tel_time"}, ids = {
            R.id.tv_top_left, R.id.tv_top_right,
            R.id.tv_bottom_left, R.id.tv_bottom_right, R.id.tv_bottom_right_before_text, R.id.tv_select_tel_time}, index = 2)
    TextView tv_top_right, tv_bottom_left,
            tv_bottom_right;


    @InjectMultiViews(fields = {"tv_top_left", "tv_top_right", "tv_bottom_left", "tv_bottom_right", "tv_bottom_right_before_text", "tv_select_tel_time"}, ids = {
            R.id.tv_top_left, R.id.tv_top_right,
            R.id.tv_bottom_left, R.id.tv_bottom_right, R.id.tv_bottom_right_before_text, R.id.tv_select_tel_time}, index = 2)
    private TextView tv_bottom_right_before_text;

    @InjectMultiViews(fields = {"tv_top_left", "tv_top_right", "tv_bottom_left", "tv_bottom_right", "tv_bottom_right_before_text", "tv_select_tel_time"}, ids = {
            R.id.tv_top_left, R.id.tv_top_right,
            R.id.tv_bottom_left, R.id.tv_bottom_right, R.id.tv_bottom_right_before_text, R.id.tv_select_tel_time}, index = 2)
    private TextView tv_select_tel_time;


    /**
     * For chart type 4 this is rebuilt on each render from the statistics resource. Entries 0 and
     * 1 are then overwritten with the tag list and the label list.
     */
    private String[] statisticNames;
    /**
     * PK labels for chart type 5, chosen in onCreate. ChoiceClickListener compares the picked
     * label with two fixed names to set pkMode and the tag.
     */
    private String[] pkNames = null;

    @InjectView(click = "containSubClick", id = R.id.tv_containSub)
    private TextView tv_containSub;


    /**
     * Chart type from the "currentType" extra. It selects the title, the visible selectors, the
     * endpoint, the request fields and the card that is built.
     */
    int chartType;
    /**
     * Copy of tv_containSub's selection, taken at the start of each buildRequestParams call.
     */
    boolean containSub;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        setContentView(R.layout.v5_customer_chart);

        // A missing extra gives 0, which selects the case whose endpoint is SALE_TARGET_URL.
        chartType = getIntent().getIntExtra("currentType", 0);
        isHome = getIntent().getBooleanExtra("isHome",false);
        // When opened from the home page, the range starts preset to tag "0" with the month label.
        // The include-subordinates toggle is flipped through containSubClick, which also sends a
        // request at once.
        if(isHome){
            tv_bottom_right.setTag("0");
            tv_bottom_right.setText(R.string.v5_report_tv_this_month);
            containSubClick(tv_containSub);
        }
        // The title fragment is looked up from the layout, so setContentView must come first.
        TitleFragment_Login titleFragment = (TitleFragment_Login) getSupportFragmentManager().findFragmentById(R.id.title_fragment);
        String[] strings = getResources().getStringArray(R.array.Strings_chart_list);
        // tv_top_left shows whose data is charted. Picked contacts are read back in
        // onActivityResult from the "selectContacts" extra under request code 0.
        tv_top_left.setText(getJYApplication().userInfo.getUserName());
        if(tv_top_left.getVisibility() == View.VISIBLE){
            tv_top_left.setOnClickListener(new SelectContactsListener(SaleChartTestActivity.this));
        }


        // The chart titles array is indexed by chartType, so each type needs an entry there. An
        // empty entry keeps the fragment's default title.
        if (!TextUtils.isEmpty(strings[chartType])) {
            titleFragment.setTitle(strings[chartType]);
        }

        switch (chartType) {
            case 0:
                titleFragment.setHelpButton(R.drawable.selector_target_header, new TargetDetailListener(this));
                // falls through: the bottom-left selector is hidden as well
            case 1:
            case 7:
            case 9:
                tv_bottom_left.setVisibility(View.GONE);
                break;

            case 2:
                tv_bottom_left.setVisibility(View.VISIBLE);
                break;

            case 3:
                tv_bottom_left.setVisibility(View.GONE);
                tv_bottom_right_before_text.setText("类型：");

                // Puts the type icon on the left of the prefix label. Bounds must be set before
                // setCompoundDrawables so the drawable has a size.
                Drawable dr = getResources().getDrawable(R.drawable.icon_yw_type);
                dr.setBounds(0, 0, dr.getMinimumHeight(), dr.getMinimumWidth());
                tv_bottom_right_before_text.setCompoundDrawables(dr, null, null, null);
                break;
            case 5:
                // Builds the two-entry option array for the PK selector, with indexes "0,1,…" as
                // tags and the PK names as labels.
                StringBuffer pkIndexes = new StringBuffer();
                StringBuffer pkNameList = new StringBuffer();
                // The two cache checks decide which PK kinds are offered. Both true gives the full
                // resource list. Only the first gives one option tied to PK_FOLLOW_URL (pkMode 2,
                // tag "1"). Only the second gives one option tied to PK_PERFORMANCE_URL (pkMode
                // 1). Neither gives no options.
                boolean serviceStatus1 = ObjectConfigCache.isIdInList(0, "5");
                boolean serviceStatus2 = ObjectConfigCache.isIdInList(0, "8");
                if (serviceStatus1 && serviceStatus2) {
                    pkNames = getResources().getStringArray(R.array.array_pks);
                } else if (serviceStatus1 && !serviceStatus2) {
                    pkNames = new String[]{"跟进PK"};
                    pkMode = 2;
                } else if (!serviceStatus1 && serviceStatus2) {
                    pkNames = new String[]{"业绩PK"};
                    pkMode = 1;
                } else {
                    pkNames = new String[0];
                }

                for (int i = 0; i < pkNames.length; i++) {
                    pkIndexes.append(i);
                    pkNameList.append(pkNames[i]);
                    if (i != strings.length - 1) {
                        pkIndexes.append(",");
                        pkNameList.append(",");
                    }
                }
                String[] pks = new String[]{pkIndexes.toString(), pkNameList.toString()};
                // An existing tag means a choice was already made, so the default label and
                // listener are applied only the first time. The default tag is the one matching
                // the first offered option.
                if (tv_bottom_left.getTag() == null) {
                    if (serviceStatus1 && !serviceStatus2) {
                        tv_bottom_left.setTag("1");
                    } else {
                        tv_bottom_left.setTag("0");
                    }
                    // The shown label is the first entry of the label list.
                    tv_bottom_left.setText(pks[1].split(",")[0]);
                    tv_bottom_left.setOnClickListener(new OptionClickListener(pks));
                }
                break;

            case 8:
                // Chart type 8 shows the count row and uses the top-right slot as a phone-status
                // selector, starting on the first status.
                ll_th_count.setVisibility(View.VISIBLE);
                String[] phones = getResources().getStringArray(R.array.array_phone_status);
                tv_top_right.setText(phones[0]);
                tv_top_right.setOnClickListener(new PhoneStatusListener(this, phones));
                break;

            default:
                break;
        }


        // Marks the include-subordinates toggle selected before the first load, so that load sends
        // userType "1".
        tv_containSub.setSelected(true);
        // This load must run after the selectors are configured, because buildRequestParams reads
        // their tags.
        loadChartData();
        setupMoreRecordButton();
    }

    /**
     * Types 0, 1 and 9 hide the more-records row here. renderCards applies the same rule again
     * and, for other types, shows the row only when the response has a non-empty "dataList".
     */
    private void setupMoreRecordButton() {
        switch (chartType) {
            case 0:
            case 1:
            case 9:
                ll_more_record.setVisibility(View.GONE);
                break;
            default:
                break;
        }
        // The listener is attached even when the row is hidden, so it works again once renderCards
        // shows the row.
        ll_more_record.setOnClickListener(new DataTemplateListener(SaleChartTestActivity.this));
    }

    // A tag of "-100" on tv_bottom_right marks a custom range whose text reads "start至end".
    private List<NameValuePair> buildRequestParams() {
        // Builds the form fields for the current chart and, as a side effect, sets apiUrl and
        // goalUserId. loadChartData reads apiUrl only after this call returns. Each type sends its
        // range either as "dateType" (a preset tag) or, for the custom tag, as explicit bounds.
        containSub = tv_containSub.isSelected();
        List<NameValuePair> nnvps = new ArrayList<>();
        StringBuffer stringBuffer = new StringBuffer();
        // Starts from the logged-in user. With picks {a, b} the loop builds "a,b," and the delete
        // drops the last comma to give "a,b". The order follows HashSet iteration.
        goalUserId = getJYApplication().userInfo.getUserId();
        if (selectedUserIds.size() > 0) {
            for (String id : selectedUserIds) {
                stringBuffer.append(id).append(",");
            }
            goalUserId = stringBuffer.delete(stringBuffer.length() - 1, stringBuffer.length()).toString();
        }
        // userType is sent only while the toggle is visible: "1" with subordinates, "2" without.
        if (tv_containSub.getVisibility() == View.VISIBLE) {
            nnvps.add(new BasicNameValuePair("userType", tv_containSub.isSelected() ? "1" : "2"));
        }
        // PK charts return early with their own fields. They send "userIds" instead of
        // "goalUserId" and take the URL from tv_bottom_left's tag.
        if (chartType == 5) {

            nnvps.add(new BasicNameValuePair("userIds", goalUserId));
            if (tv_bottom_left.getTag() != null) {
                // Tag 0 selects the performance URL, 1 and 2 the follow URL, and 3 the other URL.
                // Any other number leaves apiUrl as it was after the previous request.
                switch (Integer.parseInt(tv_bottom_left.getTag().toString())) {
                    case 0:
                        apiUrl = ApiConfig.PK_PERFORMANCE_URL;
                        break;
                    case 1:
                        apiUrl = ApiConfig.PK_FOLLOW_URL;
                        break;
                    case 2:
                        apiUrl = ApiConfig.PK_FOLLOW_URL;
                        break;
                    case 3:
                        apiUrl = ApiConfig.PK_OTHER_URL;
                        break;
                    default:
                        break;
                }
            }
            if (tv_bottom_right.getTag() != null) {
                // A custom range "A至B" is sent as dateStr "A,B". A preset range is sent as its tag
                // in dateType.
                if (tv_bottom_right.getTag().toString().equals("-100")) {
                    String time = tv_bottom_right.getText().toString().replace("至", ",");
                    nnvps.add(new BasicNameValuePair("dateStr", time));
                } else
                    nnvps.add(new BasicNameValuePair("dateType", tv_bottom_right.getTag().toString()));
            }
            return nnvps;
        }

        switch (chartType) {
            case 0:
                apiUrl = ApiConfig.SALE_TARGET_URL;
                // Custom ranges here are month spans. Each side of the separator is split on "-",
                // giving the year at index 0 and the month at index 1, for four fields in all.
                // Text with fewer than two parts adds no range at all.
                if (tv_bottom_right.getTag() != null) {
                    if (tv_bottom_right.getTag().toString().equals("-100")) {
                        String[] dates = tv_bottom_right.getText().toString().split("至");
                        if (dates.length >= 2) {
                            String beginDate[] = dates[0].split("-");
                            String endDate[] = dates[1].split("-");
                            nnvps.add(new BasicNameValuePair("beginYear", beginDate[0].trim()));
                            nnvps.add(new BasicNameValuePair("beginMonth", beginDate[1].trim()));
                            nnvps.add(new BasicNameValuePair("endYear", endDate[0].trim()));
                            nnvps.add(new BasicNameValuePair("endMonth", endDate[1].trim()));
                        }
                    } else nnvps.add(new BasicNameValuePair("dateType", tv_bottom_right.getTag().toString()));
                }
                // goalUserId is always added for type 0, even when no range tag is set yet.
                nnvps.add(new BasicNameValuePair("goalUserId", goalUserId));

                break;

            case 1:
                apiUrl = ApiConfig.SALE_RM_SITUATION_URL;
                if (tv_bottom_right.getTag() != null) {
                    nnvps.add(new BasicNameValuePair("dateType", tv_bottom_right.getTag().toString()));
                }
                nnvps.add(new BasicNameValuePair("goalUserId", goalUserId));

                break;
            case 2:
                // The funnel chart also sends the object type chosen in tv_bottom_left.
                // setupBottomLeftSelector fills that tag from the first response.
                apiUrl = ApiConfig.SALE_FUNNEL_URL;
                if (tv_bottom_right.getTag() != null)
                    nnvps.add(new BasicNameValuePair("dateType", tv_bottom_right.getTag().toString()));
                if (tv_bottom_left.getTag() != null)
                    nnvps.add(new BasicNameValuePair("objectTypeId", tv_bottom_left.getTag().toString()));
                nnvps.add(new BasicNameValuePair("goalUserId", goalUserId));
                break;

            case 3:
                apiUrl = ApiConfig.CHANGE_CHART_URL;
                // For type 3 the right-hand selector holds an object type instead of a range.
                // setupObjectTypeSpinner sets its first tag as the Integer 0, and toString turns
                // that into "0".
                if (tv_bottom_right.getTag() != null)
                    nnvps.add(new BasicNameValuePair("objectTypeId", tv_bottom_right.getTag().toString()));
                nnvps.add(new BasicNameValuePair("goalUserId", goalUserId));
                break;

            case 4:
                apiUrl = ApiConfig.SALE_SITUATION_CURVE_URL;
                apiUrl = ApiConfig.OPPORTUNITY_STATISTIC_CURVE_URL;
                apiUrl = ApiConfig.GET_ORDER_CURVE_URL;
                if (tv_bottom_right.getTag() != null)
                    nnvps.add(new BasicNameValuePair("dateType", tv_bottom_right.getTag().toString()));
                nnvps.add(new BasicNameValuePair("goalUserId", goalUserId));
                break;
            case 6:
                // Type 6 sends its range tag under "timeType" instead of "dateType".
                apiUrl = ApiConfig.CALL_RECORD_URL;
                nnvps.add(new BasicNameValuePair("goalUserId", goalUserId));
                if (tv_bottom_right.getTag() != null)
                    nnvps.add(new BasicNameValuePair("timeType", tv_bottom_right.getTag().toString()));
                break;
            case 7:
                apiUrl = ApiConfig.CALL_TIME_URL;
                // Call-time charts send users as "userIds" and timeType as it stands. A custom
                // range is sent as dateStr, as in the PK case.
                nnvps.add(new BasicNameValuePair("userIds", goalUserId));
                nnvps.add(new BasicNameValuePair("timeType", timeType));
                if (tv_bottom_right.getTag() != null) {
                    if (tv_bottom_right.getTag().toString().equals("-100")) {
                        String time = tv_bottom_right.getText().toString().replace("至", ",");
                        nnvps.add(new BasicNameValuePair("dateStr", time));
                    } else
                        nnvps.add(new BasicNameValuePair("dateType", tv_bottom_right.getTag().toString()));
                }

                break;
            case 8:
                apiUrl = ApiConfig.CALL_RECORD_URL;
                if (tv_bottom_right.getTag() != null) {
                    if (tv_bottom_right.getTag().toString().equals("-100")) {
                        String time = tv_bottom_right.getText().toString().replace("至", ",");

                        nnvps.add(new BasicNameValuePair("dateStr", time));
                    } else
                        nnvps.add(new BasicNameValuePair("dateType", tv_bottom_right.getTag().toString()));
                }
                nnvps.add(new BasicNameValuePair("userIds", goalUserId));
                // The duration filter is added only when at least one bound is set. Example:
                // minValue 2 and maxValue 5 with timeUnit 2 send minTime "120" and maxTime "300".
                // In any other unit they send "2" and "5".
                if (minValue > 0 || maxValue > 0) {
                    // unit 2 means minutes, sent as seconds
                    if (timeUnit == 2) {
                        nnvps.add(new BasicNameValuePair("minTime", minValue * 60 + ""));
                        nnvps.add(new BasicNameValuePair("maxTime", maxValue * 60 + ""));
                    } else {
                        nnvps.add(new BasicNameValuePair("minTime", minValue + ""));
                        nnvps.add(new BasicNameValuePair("maxTime", maxValue + ""));
                    }

                }
                if (status != -1) {
                    nnvps.add(new BasicNameValuePair("status", status + ""));
                }

                break;

            case 9:
                // Overview detail sends goalUserId only when it is non-empty. A custom range goes
                // as trimmed "beginDate" and "endDate" instead of dateStr.
                apiUrl = ApiConfig.SALE_OVERVIEW_DETAIL_URL;
                if (!TextUtils.isEmpty(goalUserId))
                    nnvps.add(new BasicNameValuePair("goalUserId", goalUserId));
                if (tv_bottom_right.getTag() != null) {
                    if (tv_bottom_right.getTag().toString().equals("-100")) {
                        String[] dates = tv_bottom_right.getText().toString().split("至");
                        if (dates.length >= 2) {
                            nnvps.add(new BasicNameValuePair("beginDate", dates[0].trim()));
                            nnvps.add(new BasicNameValuePair("endDate", dates[1].trim()));
                        }
                    } else {
                        nnvps.add(new BasicNameValuePair("dateType", tv_bottom_right.getTag().toString()));
                    }
                }

                break;
            default:
                break;
        }
        // Types without a case (and type 5, which returned earlier) reach here with apiUrl
        // unchanged.
        return nnvps;
    }


    /**
     * Opens the month detail list with the filters of the last request. tv_bottom_right must
     * already carry a tag, which onCreate (home entry) or setupDateOptions sets. A custom month
     * range is passed as separate year and month extras, split the same way as chart type 0 in
     * buildRequestParams.
     */
    final void openMonDetailList() {
        Intent intent = new Intent(SaleChartTestActivity.this, MonDetailListActivity.class);
        intent.putExtra("GOALUSERID", goalUserId);
        if (tv_containSub.getVisibility() == View.VISIBLE) {
            intent.putExtra("USERTYPE", tv_containSub.isSelected() ? "1" : "2");
        }

        // getTag() must be non-null here, so this should be called only after a response has set
        // the range selector.
        if (tv_bottom_right.getTag().toString().equals("-100")) {
            String[] dates = tv_bottom_right.getText().toString().split("至");
            if (dates.length >= 2) {
                String beginDate[] = dates[0].split("-");
                String endDate[] = dates[1].split("-");

                intent.putExtra("BEGINYEAR", beginDate[0].trim());
                intent.putExtra("BEGINMONTH", beginDate[1].trim());
                intent.putExtra("ENDYEAR", endDate[0].trim());
                intent.putExtra("ENDMONTH", endDate[1].trim());
            }
        } else
            intent.putExtra("DATETYPE", tv_bottom_right.getTag().toString());

        startActivity(intent);
    }


    /**
     * Unlike the other openers, this passes userType even when the toggle is hidden. A custom
     * range goes untrimmed as "SelfDate" in the form "A,B".
     */
    final void openFollowList() {
        Intent d = new Intent(SaleChartTestActivity.this, FollowListActivity.class);

        d.putExtra("userType", tv_containSub.isSelected() ? "1" : "2");
        d.putExtra("goalUserId", goalUserId);
        if (tv_bottom_right.getTag().toString().equals("-100")) {
            String[] dates = tv_bottom_right.getText().toString().split("至");
            if (dates.length >= 2) {
                d.putExtra("SelfDate", dates[0] + "," + dates[1]);
            }


        } else
            d.putExtra("dateType", tv_bottom_right.getTag().toString());


        startActivity(d);

    }

    /**
     * Passes the caller's trade type together with the current target and range. Custom bounds are
     * trimmed and sent as separate begin and end extras.
     */
    void openTransactList(String tradeType) {
        Intent d = new Intent(SaleChartTestActivity.this, TransactListActivity.class);
        d.putExtra("GOALUSERID", goalUserId);
        if (tv_containSub.getVisibility() == View.VISIBLE) {
            d.putExtra("USERTYPE", tv_containSub.isSelected() ? "1" : "2");
        }
        if (tv_bottom_right.getTag().toString().equals("-100")) {
            String[] dates = tv_bottom_right.getText().toString().split("至");
            if (dates.length >= 2) {
                String beginDate = dates[0].trim();
                String endDate = dates[1].trim();
                d.putExtra("BEGIDATE", beginDate);
                d.putExtra("ENDDATE", endDate);
            }


        } else {
            d.putExtra("DATETYPE", tv_bottom_right.getTag().toString());
        }
        d.putExtra("TRADETYPE", tradeType);

        startActivity(d);

    }

    /**
     * Fills the caller's intent and params map for object "6", then starts the intent. The same
     * objectId and isPublic go into params and also as plain extras, and params itself travels as
     * the "params" extra. The toggle maps to "-4" with subordinates and "-1" without. A custom
     * range "A至B" becomes "A,B" without trimming.
     */
    final void putContractExtras(Intent d, HashMap<String, String> params) {
        params.put("objectId", "6");
        params.put("isPublic", "0");
        d.putExtra("FORM_XSJB", true);
        d.putExtra("objectId", "6");
        d.putExtra("isPublic", "0");
        d.putExtra("hasAddFunction", false);
        d.putExtra("XSisContainSub", tv_containSub.isSelected() ? "-4" : "-1");
        d.putExtra("XSchartUserId", goalUserId);
        d.putExtra("ClassName",SaleChartPresenter.class);
        if(isHome){
            d.putExtra("hasAddFunction",false);
        }
        if (tv_bottom_right.getTag().toString().equals("-100")) {
            String[] dates = tv_bottom_right.getText().toString().split("至");
            if (dates.length >= 2) {
                String beginDate = dates[0];
                String endDate = dates[1];

                d.putExtra("XSdate", beginDate + "," + endDate);
            }

        } else
            d.putExtra("XSdateType", tv_bottom_right.getTag().toString());

        d.putExtra("params", params);
        startActivity(d);
    }

    /**
     * Same pattern for object "-3", but with WQQD-prefixed keys. The toggle maps to "1"/"2", as
     * userType does, instead of "-4"/"-1".
     */
    final void putWqqdExtras(Intent d, HashMap<String, String> params) {
        params.put("objectId", "-3");
        params.put("isPublic", "0");
        d.putExtra("FORM_XSJB", true);
        d.putExtra("objectId", "-3");
        d.putExtra("isPublic", "0");
        d.putExtra("WQQDisContainSub", tv_containSub.isSelected() ? "1" : "2");
        d.putExtra("WQQDchartUserId", goalUserId);
        d.putExtra("hasAddFunction", false);
        d.putExtra("ClassName", SaleChartPresenter.class);


        if (tv_bottom_right.getTag().toString().equals("-100")) {
            String[] dates = tv_bottom_right.getText().toString().split("至");
            if (dates.length >= 2) {
                String beginDate = dates[0];
                String endDate = dates[1];

                d.putExtra("WQQDdate", beginDate + "," + endDate);
            }
        } else {
            d.putExtra("WQQDdateType", tv_bottom_right.getTag().toString());
        }

        d.putExtra("params", params);
        startActivity(d);
    }

    /**
     * Same keys and range handling as putContractExtras, but with object "8".
     */
    final void putFollowExtras(Intent d, HashMap<String, String> params) {
        params.put("objectId", "8");
        params.put("isPublic", "0");
        d.putExtra("FORM_XSJB", true);
        d.putExtra("objectId", "8");
        d.putExtra("isPublic", "0");
        d.putExtra("hasAddFunction", false);
        d.putExtra("XSisContainSub", tv_containSub.isSelected() ? "-4" : "-1");
        d.putExtra("XSchartUserId", goalUserId);
        d.putExtra("ClassName",SaleChartPresenter.class);
        if(isHome){
            d.putExtra("hasAddFunction",false);
        }
        if (tv_bottom_right.getTag().toString().equals("-100")) {
            String[] dates = tv_bottom_right.getText().toString().split("至");
            if (dates.length >= 2) {
                String beginDate = dates[0];
                String endDate = dates[1];

                d.putExtra("XSdate", beginDate + "," + endDate);
            }

        } else
            d.putExtra("XSdateType", tv_bottom_right.getTag().toString());

        d.putExtra("params", params);
        startActivity(d);
    }

    /**
     * Object "5" with lineToCustom "0". putCustomLineExtras sends the same object with
     * lineToCustom "1"; that is the only difference between the two intents.
     */
    void putChanceExtras(Intent d, HashMap<String, String> params) {
        params.put("objectId", "5");
        params.put("isPublic", "0");
        d.putExtra("FORM_XSJB", true);
        d.putExtra("objectId", "5");
        d.putExtra("isPublic", "0");
        d.putExtra("lineToCustom", "0");
        d.putExtra("hasAddFunction", false);
        d.putExtra("XSisContainSub", tv_containSub.isSelected() ? "-4" : "-1");
        d.putExtra("XSchartUserId", goalUserId);
        d.putExtra("ClassName",SaleChartPresenter.class);

        if(isHome){
            d.putExtra("hasAddFunction",false);
        }
        if (tv_bottom_right.getTag().toString().equals("-100")) {
            String[] dates = tv_bottom_right.getText().toString().split("至");
            if (dates.length >= 2) {
                String beginDate = dates[0];
                String endDate = dates[1];
                d.putExtra("XSdate", beginDate + "," + endDate);
            }

        } else
            d.putExtra("XSdateType", tv_bottom_right.getTag().toString());

        d.putExtra("params", params);
        startActivity(d);
    }

    /**
     * Same object and keys as putChanceExtras, with lineToCustom set to "1".
     */
    final void putCustomLineExtras(Intent d, HashMap<String, String> params) {
        params.put("objectId", "5");
        params.put("isPublic", "0");
        d.putExtra("FORM_XSJB", true);
        d.putExtra("objectId", "5");
        d.putExtra("isPublic", "0");
        d.putExtra("XSisContainSub", tv_containSub.isSelected() ? "-4" : "-1");
        d.putExtra("XSchartUserId", goalUserId);
        d.putExtra("lineToCustom", "1");
        d.putExtra("hasAddFunction", false);
        d.putExtra("ClassName", SaleChartPresenter.class);

        if (tv_bottom_right.getTag().toString().equals("-100")) {
            String[] dates = tv_bottom_right.getText().toString().split("至");
            if (dates.length >= 2) {
                String beginDate = dates[0];
                String endDate = dates[1];
                d.putExtra("XSdate", beginDate + "," + endDate);
            }

        } else
            d.putExtra("XSdateType", tv_bottom_right.getTag().toString());

        d.putExtra("params", params);
        startActivity(d);
    }

    /**
     * Cuts a "yyyy-MM-dd HH:mm:ss" string down to its "yyyy-MM-dd" part by parsing and
     * reformatting. If parsing fails, the stack trace is printed and the input is returned
     * unchanged.
     */
    @SuppressLint("SimpleDateFormat")
    public String formatDateTime(String date) {
        try {
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            Date d = format.parse(date);
            date = new SimpleDateFormat("yyyy-MM-dd").format(d);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return date;
    }

    /**
     * Builds a new wheel on each call from the current minValue, maxValue and timeUnit, so it
     * opens at the last chosen bounds. SaleChartWheelListener receives the confirm click together
     * with the tapped view.
     */
    public void showTimeWheel(TextView view) {
        wheelDialog = new WheelMinuteOrSecondsDialog(getSelf(), minValue, maxValue, timeUnit);
        wheelDialog.setPositiveButtonListener(new SaleChartWheelListener(SaleChartTestActivity.this, view));
        wheelDialog.show();
    }



    /**
     * Request code 0 carries picked contacts. Request code 1 carries a range from
     * SelectTimeActivity as "TEXT" and "TAG". The chart reloads only when resultCode is 1.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {


        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 0 && resultCode == 1) {
            // The extra is read as a serialized list, hence the unchecked cast.
            selectedContacts = (ArrayList<Contact>) data.getSerializableExtra("selectContacts");
            // An empty pick resets to the logged-in user and reloads at once, returning before the
            // shared code below.
            if (selectedContacts == null || selectedContacts.size() == 0) {
                selectedContacts = new ArrayList<>();
                selectedUserIds = new HashSet<String>();
                tv_top_left.setText(getJYApplication().userInfo.getUserName());
                loadChartData();
                return;
            }
            // Several picks are shown as a count; a single pick shows the contact's name.
            if (selectedContacts.size() > 1) {
                tv_top_left.setText(selectedContacts.size() + "个");
            } else {
                tv_top_left.setText(selectedContacts.get(0).getName());
                AppLog.e("目标人返回", selectedContacts.get(0).getName());

            }

        } else if (requestCode == 1 && resultCode == 1) {
            AppLog.e("日期返回", data.getStringExtra("TEXT"));
            // The returned tag replaces the range tag, so the next request and the open* methods
            // use the new range.
            tv_bottom_right.setText(data.getStringExtra("TEXT"));
            tv_bottom_right.setTag(data.getStringExtra("TAG"));
        }
        // selectedUserIds is rebuilt from the contact aliases after any result that reaches here,
        // including request code 1, so it matches selectedContacts.
        selectedUserIds = new HashSet<String>();
        for (int i = 0; i < selectedContacts.size(); i++) {
            selectedUserIds.add(selectedContacts.get(i).getAlias());
        }
        if (resultCode == 1) {
            loadChartData();
        }

    }


    /**
     * Applies a pick from a list dialog: options[1] supplies the label and options[0] the tag at
     * the same position. Example: options {"0,1", "X,Y"} with which 1 gives label Y and tag "1".
     * The chart then reloads.
     */
    class ChoiceClickListener implements DialogInterface.OnClickListener {
        private String[] options;
        private TextView targetView;

        public ChoiceClickListener(TextView targetView, String[] options) {
            this.options = options;
            this.targetView = targetView;
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            if(targetView == null)
                return;
            // The index into both lists is the dialog position, so both lists need at least
            // which+1 entries.
            targetView.setText(options[1].split(",")[which]);
            targetView.setTag(options[0].split(",")[which]);
            // For the left selector the tag is then replaced. PK charts map the picked label to
            // the tag that buildRequestParams expects. Types 2 and 3 use the object type id at
            // that position in objectTypeIds.
            if(targetView.getId() == tv_bottom_left.getId()){
                if (chartType == 5) {
                    if ("跟进PK".equals(pkNames[which])) {
                        pkMode = 2;
                        targetView.setTag("1");
                    } else if ("业绩PK".equals(pkNames[which])) {
                        pkMode = 1;
                        targetView.setTag("0");
                    }
                }
                if (chartType == 2 || chartType == 3) {
                    objectTypeId = objectTypeIds[which];
                    tv_bottom_left.setTag(objectTypeId);
                    AppLog.e("tv_bottom_left", tv_bottom_left.getTag().toString());
                }
            }

            loadChartData();
        }
    }

    /**
     * Mode 0 opens the date picker seeded with timeType and passes confirmation to
     * SaleChartDateListener. Any other mode opens the duration wheel on the clicked view.
     */
    class TimeClickListener implements View.OnClickListener {
        final SaleChartTestActivity activity = SaleChartTestActivity.this;
        private int mode;

        public TimeClickListener(int mode) {
            this.mode = mode;
        }

        @Override
        public void onClick(View v) {
            if (mode == 0) {
                dateDialog = new DateTimePickerDialog(getSelf(), timeType, 1);
                dateDialog.showDateDialog();
                dateDialog.setPositiveListener(new SaleChartDateListener(this, v));
                dateDialog.showDateDialog();
            } else {
                showTimeWheel((TextView) v);
            }
        }
    }

    /**
     * One listener class serves several views and branches on the clicked view's id. options may
     * be null, in which case the dialog gets no labels.
     */
    class OptionClickListener implements View.OnClickListener {
        private String[] options = null;

        public OptionClickListener(String[] options) {
            this.options = options;
        }

        @Override
        public void onClick(View v) {

            String[] optionTexts = null;
            if (options != null) {
                optionTexts = options[1].split(",");
            }
            choiceDialog = null;
            switch (v.getId()) {
                case R.id.btn_sure:
                    loadChartData();
                    break;
                case R.id.tv_bottom_left:
                    String title = null;
                    if (chartType == 4) {
                        title = getString(R.string.string_please_select_statistic);
                    } else if (chartType == 5) {
                        title = getString(R.string.string_please_select_pk);
                    } else if (chartType == 6) {
                        title = getString(R.string.string_please_select_statistic);
                    }
                    // title stays null for chart types other than 4, 5 and 6.
                    choiceDialog = CommonUtils.buildListDialog(getSelf(), title, optionTexts, new ChoiceClickListener(tv_bottom_left, options));

                    break;
                case R.id.tv_bottom_right:
                    title = getString(R.string.filetrate_dialog_title);

                    // Only type 3 picks from a list here. Every other chart opens
                    // SelectTimeActivity with the date options and the current text, and the
                    // answer comes back through onActivityResult under request code 1.
                    if (chartType == 3) {
                        title = getString(R.string.string_please_statisic_statistic);
                        choiceDialog = CommonUtils.buildListDialog(getSelf(), title, optionTexts, new ChoiceClickListener(tv_bottom_right, options));
                    } else {
                        Intent time_list = new Intent(SaleChartTestActivity.this, SelectTimeActivity.class);
                        time_list.putExtra("time_list", options);
                        time_list.putExtra("curtime", tv_bottom_right.getText().toString());
                        time_list.putExtra("CURRENT_TYPE", chartType);
                        startActivityForResult(time_list, 1);
                    }
                    break;
                default:
                    break;
            }
            if (choiceDialog != null) {
                choiceDialog.show();
            }
        }
    }

    /**
     * Bound by the click attribute on btn_sure. The confirm button only reloads with the current
     * filters.
     */
    public void btnClickView(View v) {
        switch (v.getId()) {
            case R.id.btn_sure:
                loadChartData();
                break;
            default:
                break;
        }
    }

    /**
     * Flips the toggle and reloads. buildRequestParams then reads the new state as userType.
     */
    public void containSubClick(View v) {
        ((TextView) v).setSelected(!((TextView) v).isSelected());
        loadChartData();
    }

    /**
     * Rebuilds the chart area from a response. It sets the more-records row, removes the previous
     * card, records dataLevel, refreshes the selectors through the setup methods and adds one new
     * card (for type 4, a curve card through addCurveCard).
     */
    public void renderCards(JSONObject jsonResult) throws JSONException {
        JSONArray jsonArray = jsonResult.optJSONArray("dataList");
        switch (chartType) {
            case 0:
            case 1:
            case 9:
                ll_more_record.setVisibility(View.GONE);
                break;
            default:
                // Other types show more-records only when "dataList" has at least one item. A
                // missing array counts as empty.
                if (jsonArray == null || jsonArray.length() <= 0) {
                    ll_more_record.setVisibility(View.GONE);
                } else if (jsonArray.length() > 0) {
                    ll_more_record.setVisibility(View.VISIBLE);
                }
                break;
        }

        HomePageCardView cardView = null;
        // The old card is removed before any setup call that may throw, so a failed parse leaves
        // the area empty.
        ll_bottomView.removeAllViews();
        if (jsonResult.has("dataLevel")) {
            dataLevel = jsonResult.getInt("dataLevel");
        }
        switch (chartType) {
            case 0:
                setupDateOptions(jsonResult);
                cardView = new HomePageCardView(getSelf(), 3);

                cardView.setSaleTargetUpdate(jsonResult, new RefreshListener(this), true);
                break;

            case 1:
                setupDateOptions(jsonResult);
                cardView = new HomePageCardView(getSelf(), 4);
                cardView.setSaleRMSituationBarChart(jsonResult);
                break;
            case 2:
                setupBottomLeftSelector(jsonResult);
                setupDateOptions(jsonResult);
                cardView = new HomePageCardView(SaleChartTestActivity.this, 5);
                cardView.setFunnelDiagram(jsonResult, null, true);
                break;

            case 3:
                setupObjectTypeSpinner(jsonResult);
                cardView = new HomePageCardView(getSelf(), 6);
                cardView.setChangeChart(jsonResult,dealChanceListener);
                break;

            case 4:
                statisticNames = getResources().getStringArray(R.array.array_statistics);
                StringBuffer statisticNameList = new StringBuffer();
                StringBuffer statisticIndexes = new StringBuffer();
                for (int i = 0; i < statisticNames.length; i++) {
                    statisticNameList.append(statisticNames[i]);
                    statisticIndexes.append(i);
                    if (i != statisticNames.length - 1) {
                        statisticNameList.append(",");
                        statisticIndexes.append(",");
                    }
                }
                // Example: names {A, B, C} become {"0,1,2", "A,B,C", C}. Only the first two
                // entries are read, as the tag/label pair.
                statisticNames[0] = statisticIndexes.toString();
                statisticNames[1] = statisticNameList.toString();
                // The default statistic and its listener are set only while the left selector has
                // no tag.
                if (tv_bottom_left.getTag() == null) {
                    tv_bottom_left.setText(statisticNames[1].split(",")[0]);
                    tv_bottom_left.setOnClickListener(new OptionClickListener(statisticNames));
                }
                setupDateOptions(jsonResult);
                ChartDataParser.parseKeyValueStrings(jsonResult.getJSONArray("dateList"));
                addCurveCard(jsonResult, 4);
                cardView = null;
                break;

            case 5:
                setupDateOptions(jsonResult);

                cardView = new HomePageCardView(getSelf(), 6);

                // The PK card gets the left selector's tag as a number, so the tag must be a
                // numeric String. onCreate and ChoiceClickListener set it to "0" or "1".
                cardView.setPkBarChart(jsonResult, Integer.parseInt((String) tv_bottom_left.getTag()));

                break;
            case 6:
                setupDateOptions(jsonResult);
                cardView = new HomePageCardView(getSelf(), 11);
                cardView.setCallRecordBarChart(jsonResult, null, true);
                break;
            case 7:
                setupDateOptions(jsonResult);
                cardView = new HomePageCardView(getSelf(), 10);
                cardView.setCallTimedBarChart(jsonResult, null, true);
                break;

            case 8:
                setupDateOptions(jsonResult);
                tv_bottom_left.setVisibility(View.GONE);
                // Without a duration range the picker shows a prompt. Tapping it opens the wheel
                // through TimeClickListener mode 1.
                if (minValue == 0 && maxValue == 0) {
                    tv_select_tel_time.setText("请选择范围");
                }
                tv_select_tel_time.setOnClickListener(new TimeClickListener(1));
                cardView = new HomePageCardView(getSelf(), 11);
                cardView.setCallQualityBarChart(jsonResult);
                break;

            case 9:
                setupDateOptions(jsonResult);
                cardView = new HomePageCardView(getSelf(), 2);
                cardView.setsaleOverViewDetailDiagramUpdate(jsonResult, new CustomerAmountListener(this), new SaleChartItemListener(this), true);
                break;

            default:
                break;
        }
        if (cardView != null) {
            ll_bottomView.addView(cardView);
        }
    }

    /**
     * Types 0 and 1 select two curve layouts. Any other value, including the 4 that renderCards
     * passes, builds the order curve. Exceptions are caught and printed, so a bad response leaves
     * the area without a curve card.
     */
    public void addCurveCard(JSONObject jsonResult, int type) {
        try {
            HomePageCardView cardView;
            if (type == 0) {
                cardView = new HomePageCardView(getSelf(), 9);
                cardView.setSaleSituationCurveDiagram(jsonResult, null, true);
            } else if (type == 1) {
                cardView = new HomePageCardView(getSelf(), 8);
                cardView.setOpportunityStatisticCurveDiagram(jsonResult, null, true);
            } else {
                cardView = new HomePageCardView(getSelf(), 8);
                cardView.setGetOrderCurveDiagram(jsonResult, null, true);
            }
            ll_bottomView.addView(cardView);
        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    /**
     * Reads "dateList" into a tag/label pair; a missing key throws JSONException to the caller.
     * The first option becomes the range only while tv_bottom_right has no tag, so the user's
     * choice survives reloads. The listener is replaced each time with the fresh options.
     */
    private void setupDateOptions(JSONObject jsonObject) throws JSONException {



        String[] dateArray = null;
        dateArray = ChartDataParser.parseKeyValueStrings(jsonObject.getJSONArray("dateList"));
        for(int i=0;i<dateArray.length;i++){
            AppLog.e("getTimeChoose",dateArray[i]);
        }
        if (tv_bottom_right.getTag() == null) {
            if(isHome && chartType==0 && chartType == 9){
                tv_bottom_right.setTag("0");
                tv_bottom_right.setText(R.string.v5_report_tv_this_month);
            }else{
                // Example: options {"k1,k2", "L1,L2"} set tag k1 and text L1.
                tv_bottom_right.setTag(dateArray[0].split(",")[0]);
                tv_bottom_right.setText(dateArray[1].split(",")[0]);
            }
        }
        tv_bottom_right.setOnClickListener(new OptionClickListener(dateArray));
    }

    /**
     * objectTypeIds is refreshed on every response, so ChoiceClickListener indexes the latest
     * list. The first type becomes the default when the tag is missing or empty, but the listener
     * is attached only when the tag is missing.
     */
    private void setupBottomLeftSelector(JSONObject jsonObject) throws JSONException {
        final String[] options = ChartDataParser.parseKeyValueStrings(jsonObject.getJSONArray("objectTypeList"));
        objectTypeIds = options[0].split(",");
        if (tv_bottom_left.getTag() == null) {
            objectTypeId = options[0].split(",")[0];
            tv_bottom_left.setTag(objectTypeId);
            tv_bottom_left.setText(options[1].split(",")[0]);
            tv_bottom_left.setOnClickListener(new OptionClickListener(options));

        } else if (TextUtils.isEmpty(tv_bottom_left.getTag().toString())) {
            objectTypeId = options[0].split(",")[0];
            tv_bottom_left.setTag(objectTypeId);
        }
    }

    /**
     * The first object type becomes the default only once. The tag is the Integer 0, not the first
     * id from the list.
     */
    private void setupObjectTypeSpinner(JSONObject jsonObject) throws JSONException {
        final String[] options = ChartDataParser.parseKeyValueStrings(jsonObject.getJSONArray("objectTypeList"));
        if (tv_bottom_right.getTag() == null) {
            tv_bottom_right.setTag(0);
            tv_bottom_right.setText(options[1].split(",")[0]);
            tv_bottom_right.setOnClickListener(new OptionClickListener(options));
        }
    }

    /**
     * Shows the loading bar and posts without a progress dialog. buildRequestParams must run
     * first, because it sets apiUrl.
     */
    public void loadChartData() {
        lin_loading.setVisibility(View.VISIBLE);

        List<NameValuePair> nnvps = buildRequestParams();
        // SaleChartNetCallback receives this activity, so the response is handled against the same
        // view state the request was built from.
        NetUtils.postAsyncNoProgress(apiUrl, nnvps, new SaleChartNetCallback(this));
    }
}
