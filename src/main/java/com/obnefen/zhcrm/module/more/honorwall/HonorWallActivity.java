/*
 * Shows a month or week ranking list and lets the user switch the period, pick a month or week, or
 * choose an entry from a popup menu. onCreate wires every clickable view to onClick, then
 * initHonorList chooses the start period from the STARTTIME/ENDTIME intent extras. Each path
 * (tabs, week dialog, month picker, refresh) ends in requestHonorList, which posts startTime,
 * endTime and wallId asynchronously to HonorListCallback. The date-range fields are shared: they
 * are set at start-up and overwritten by week changes, and they are what the month tab re-sends.
 * parseDataList and parseWallList turn the response's arrays into JSONObject lists.
 */
package com.obnefen.zhcrm.module.more.honorwall;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.obnefen.zhcrm.R;
import com.obnefen.zhcrm.annotation.InjectMultiViews;
import com.obnefen.zhcrm.annotation.InjectView;
import com.obnefen.zhcrm.app.CommonAdapter;
import com.obnefen.zhcrm.app.JYActivity;
import com.obnefen.zhcrm.config.ApiConfig;
import com.obnefen.zhcrm.net.core.NetUtils;
import com.obnefen.zhcrm.utils.date.DateUtils;
import com.obnefen.zhcrm.utils.dialog.DateTimePickerDialog;
import com.obnefen.zhcrm.widget.imageshape.PolygonImageView;
import com.obnefen.zhcrm.widget.listview.RecordListview;
import com.obnefen.zhcrm.widget.system.SystemBarTintManager;
import com.obnefen.zhcrm.widget.wheel.adapter.HonorWeekDialog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A single onClick serves the back button, the group title, both tabs and both date pickers,
 * dispatching on the view id.
 */
public class HonorWallActivity extends JYActivity implements View.OnClickListener {

    @InjectView(id = R.id.lv_record)
    RecordListview lv_record;
    @InjectMultiViews(fields = {"iv_third_head", "iv_second_head", "iv_first_head"}, ids = {R.id.iv_third_head, R.id.iv_second_head, R.id.iv_first_head}, index = 4)
    PolygonImageView iv_third_head, iv_first_head, iv_second_head;
    @InjectMultiViews(fields = {"tv_third_name", "tv_third_part", "tv_third_data", "tv_first_name", "tv_first_part", "tv_first_data", "tv_second_name", "tv_second_part", "tv_second_data"}, ids = {R.id.tv_third_name, R.id.tv_third_part, R.id.tv_third_data, R.id.tv_first_name, R.id.tv_first_part, R.id.tv_first_data, R.id.tv_second_name, R.id.tv_second_part, R.id.tv_second_data}, index = 3)
    TextView tv_third_name, tv_third_part, tv_third_data, tv_first_name, tv_first_part, tv_first_data, tv_second_name, tv_second_part, tv_second_data;
    @InjectView(id = R.id.ll_root)
    private LinearLayout ll_root;
    @InjectView(id = R.id.tv_honor_group)
    private TextView tv_honor_group;
    @InjectMultiViews(fields = {"ll_week", "ll_month"}, ids = {R.id.ll_week, R.id.ll_month}, index = 2)
    private LinearLayout ll_month, ll_week;
    /**
     * The fields and ids arrays list names and view ids in the same order, and the same pair of
     * lists is repeated on each declaration that holds one of these TextViews.
     */
    @InjectMultiViews(fields = {"tv_honor_type", "tv_date_month", "tv_date_week", "tv_weekday_dialog", "tv_month_dialog", "tv_month_text", "tv_week_text", "line_left", "line_right"},
            ids = {R.id.tv_honor_type, R.id.tv_date_month, R.id.tv_date_week, R.id.tv_weekday_dialog, R.id.tv_month_dialog, R.id.tv_month_text, R.id.tv_week_text, R.id.line_left, R.id.line_right},
            index = 1)
    TextView tv_honor_type, tv_date_month, tv_date_week;
    @InjectView(id = R.id.iv_back)
    private ImageButton iv_back;
    @InjectMultiViews(fields = {"tv_honor_type", "tv_date_month", "tv_date_week", "tv_weekday_dialog", "tv_month_dialog", "tv_month_text", "tv_week_text", "line_left", "line_right"},
            ids = {R.id.tv_honor_type, R.id.tv_date_month, R.id.tv_date_week, R.id.tv_weekday_dialog, R.id.tv_month_dialog, R.id.tv_month_text, R.id.tv_week_text, R.id.line_left, R.id.line_right},
            index = 1)
    private TextView tv_week_text, tv_weekday_dialog, tv_month_dialog, tv_month_text;
    @InjectView(id = R.id.linearLayout)
    LinearLayout linearLayout;
    @InjectMultiViews(fields = {"tv_honor_type", "tv_date_month", "tv_date_week", "tv_weekday_dialog", "tv_month_dialog", "tv_month_text", "tv_week_text", "line_left", "line_right"},
            ids = {R.id.tv_honor_type, R.id.tv_date_month, R.id.tv_date_week, R.id.tv_weekday_dialog, R.id.tv_month_dialog, R.id.tv_month_text, R.id.tv_week_text, R.id.line_left, R.id.line_right},
            index = 1)
    TextView line_left;
    @InjectMultiViews(fields = {"tv_honor_type", "tv_date_month", "tv_date_week", "tv_weekday_dialog", "tv_month_dialog", "tv_month_text", "tv_week_text", "line_left", "line_right"},
            ids = {R.id.tv_honor_type, R.id.tv_date_month, R.id.tv_date_week, R.id.tv_weekday_dialog, R.id.tv_month_dialog, R.id.tv_month_text, R.id.tv_week_text, R.id.line_left, R.id.line_right},
            index = 1)
    private TextView line_right;
    /**
     * Rebuilt on every showDateDialog call rather than reused.
     */
    DateTimePickerDialog dateDialog;
    CommonAdapter<JSONObject> adapter;

    @InjectView(id = R.id.iv_no_data)
    ImageView iv_no_data;

    /**
     * Backing list handed to the adapter in initHonorList, so it must exist before that call.
     */
    ArrayList<JSONObject> honorList;
    // 弹出的菜单列表
    ArrayList<JSONObject> menuItems;
    PopupWindow popupWindow;
    // 月份与周的起止日期,用于请求数据
    String todayDate = "", monthEndDate = "", weekStartDate = "", weekEndDate = "";
    /**
     * Starts empty and is sent unchanged as the wallId parameter of every request made here.
     */
    String wallId = "";
    // 选择的哪一个周
    int selectedWeek = 0;
    // 选择的那个月
    String selectedMonth = "";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_honor_wall_layout);
        menuItems = new ArrayList<>();
        // Created before initHonorList because the adapter built there receives honorList.
        honorList = new ArrayList<>();

        // Each of these views is handled by the switch in onClick.
        tv_honor_group.setOnClickListener(this);
        ll_month.setOnClickListener(this);
        ll_week.setOnClickListener(this);
        tv_weekday_dialog.setOnClickListener(this);
        tv_month_dialog.setOnClickListener(this);
        iv_back.setOnClickListener(this);
        // 初始化控件
        initHonorList();
    }

    /**
     * 初始化日期、列表,并请求第一次数据
     */
    private void initHonorList() {
        // Either extra being null or empty makes the screen open on the month tab.
        String startTime = getIntent().getStringExtra("STARTTIME");
        String endTime = getIntent().getStringExtra("ENDTIME");
        SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd");
        // The first seven characters of a yyyy-MM-dd string are the year, the hyphen and the
        // month, so the label shows yyyy-MM.
        String requestString = sf.format(DateUtils.firstDayOfPreviousMonth()).substring(0, 7);
        tv_date_month.setText(requestString);

        todayDate = sf.format(DateUtils.firstDayOfPreviousMonth());
        // Derived from the same yyyy-MM string, so the month range covers exactly the previous
        // month.
        monthEndDate = DateUtils.lastDayOfMonth(requestString);
        // Both week bounds are computed from the current date when the screen opens.
        weekStartDate = sf.format(DateUtils.getLastWeekMonday(new Date()));
        weekEndDate = sf.format(DateUtils.getSundayOfWeek(new Date()));
        tv_date_week.setText(weekStartDate + "至" + weekEndDate);

        // The activity is passed both as owner and as Context.
        adapter = new HonorWallAdapter(this, this, honorList, R.layout.item_honor_list_layout);
        // Only pull-to-refresh at the top is enabled, handled by HeadRefreshListener.
        lv_record.setBottomRefresh(false);
        lv_record.setHeadRefresh(true);
        lv_record.setAdapter(adapter);
        lv_record.setDivider(null);
        lv_record.setDividerHeight(0);
        lv_record.setListviewListener(new HeadRefreshListener(this));

        if(TextUtils.isEmpty(startTime) || TextUtils.isEmpty(endTime)){
           setTabSelected(true, false);
           requestHonorList(todayDate, monthEndDate);
        }else{
            // The month tab is chosen only when the extras equal the computed previous-month range
            // exactly. Any other non-empty pair opens the week tab and requests the computed week
            // range, not the dates in the extras.
            if(startTime.equals(todayDate) && endTime.equals(monthEndDate)){
                setTabSelected(true, false);
                requestHonorList(todayDate, monthEndDate);
            }else{
                setTabSelected(false,true);
                requestHonorList(weekStartDate,weekEndDate);
            }
        }
    }

    /**
     * 根据统计类型拼接排行标题
     *
     * @param statProject 统计类型
     * @param type        标题前缀
     */
    public String buildRankTitle(int statProject, String type) {
        // Codes 1 to 6 each pick a fixed label. For example, buildRankTitle(2, p) returns p
        // followed by 签单数排行. Any other code adds no label, giving just the prefix plus 排行.
        StringBuffer buffer = new StringBuffer();
        String rankTypeStr = "";
        switch (statProject) {
            case 1:
                rankTypeStr = "销售总额";
                break;
            case 2:
                rankTypeStr = "签单数";
                break;
            case 3:
                rankTypeStr = "外勤签到";
                break;
            case 4:
                rankTypeStr = "接通电话";
                break;
            case 5:
                rankTypeStr = "电话量时长";
                break;
            case 6:
                rankTypeStr = "勤勉";
                break;
            default:
                break;
        }
        buffer.append(type).append(rankTypeStr).append("排行");
        return buffer.toString();
    }

    /**
     * 显示弹出选项
     */
    private void showPopupMenu() {
        // Half opacity dims the activity window behind the popup.
        final float popFloat = 0.5f;
        // Clearing the field right before the null check means the branch runs on every call, so a
        // fresh popup and adapter are built each time from the current menuItems.
        popupWindow = null;
        if (popupWindow == null) {
            LinearLayout layout = (LinearLayout) LayoutInflater.from(HonorWallActivity.this).inflate(R.layout.pop_honor_menu_layout, null);
            ListView groupListView = (ListView) layout.findViewById(R.id.lv_group);
            // Taps on out_view go to PopupCloseListener.
            layout.findViewById(R.id.out_view).setOnClickListener(new PopupCloseListener(this));
            HonorListAdapter adapter = new HonorListAdapter(HonorWallActivity.this, HonorWallActivity.this, menuItems, R.layout.item_honor_item);
            groupListView.setAdapter(adapter);
            groupListView.setOnItemClickListener(new ProjectItemClickListener(this));
            // The popup fills the whole screen and is anchored at the bottom of ll_root.
            popupWindow = new PopupWindow(layout, WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
            popupWindow.setFocusable(true);
            popupWindow.setOutsideTouchable(true);
            // On older Android versions a PopupWindow only closes on outside touches if it has a
            // background, so an empty BitmapDrawable is set alongside setOutsideTouchable.
            popupWindow.setBackgroundDrawable(new BitmapDrawable());
            popupWindow.setOnDismissListener(new PopupDismissListener(this) );
            popupWindow.setAnimationStyle(R.style.popWindow_animation);
            popupWindow.showAtLocation(ll_root, Gravity.BOTTOM, 0, 0);

            setWindowAlpha(popFloat);
         }
    }

    /**
     * 悬浮菜单透明设置
     * @param alpha
     */
    public void setWindowAlpha(float alpha) {
        // Changes the alpha of the whole activity window, not of the popup.
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = alpha;
        getWindow().setAttributes(lp);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:// 返回上一页
                getSelf().finish();
                // The custom transition is applied straight after finish so it animates this exit.
                getSelf().overridePendingTransition(R.anim.activity_in_animation, R.anim.activity_out_animation);
                break;
            case R.id.tv_honor_group:// 选择荣誉榜
                showPopupMenu();
                break;
            case R.id.ll_month:
                // The month tab re-sends the stored month range without recomputing it.
                setTabSelected(true, false);
                requestHonorList(todayDate, monthEndDate);
                break;
            case R.id.ll_week:
                // The week tab recomputes the range from the current date, replacing any week
                // chosen earlier in the week dialog.
                setTabSelected(false, true);
                SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd");
                weekStartDate = sf.format(DateUtils.getLastWeekMonday(new Date()));
                weekEndDate = sf.format(DateUtils.getSundayOfWeek(new Date()));
                requestHonorList(weekStartDate, weekEndDate);
                break;
            case R.id.tv_weekday_dialog:
                showWeekDialog();
                break;
            case R.id.tv_month_dialog:
                showDateDialog(tv_month_dialog, "选择时间");
                break;
            default:
                break;
        }
    }

    private void showWeekDialog() {
        // A new dialog is made on each open, preset with the last stored month and week. Its
        // confirm button goes to WeekSelectListener.
        weekDialog = new HonorWeekDialog(this, selectedMonth, selectedWeek, "选择时间");
        weekDialog.show();
        weekDialog.setPositiveButtonListener(new WeekSelectListener(this));
    }

    /**
     * 根据所选月份(yyyy-MM)和该月第几周,计算周起止日期并请求荣誉列表
     */
    void requestHonorListByWeek(String month, int week) {
        // month must start with yyyy-MM. Characters 0 to 4 give the year and characters 5 to 7
        // give the month, and parseInt throws NumberFormatException otherwise.
        int year = Integer.parseInt(month.substring(0, 4));
        int monthOfYear = Integer.parseInt(month.substring(5, 7));
        Calendar calendar = Calendar.getInstance(Locale.CHINA);
        calendar.set(Calendar.YEAR, year);
        // Calendar months are zero-based, so the month number is reduced by one.
        calendar.set(Calendar.MONTH, monthOfYear - 1);
        // The week of the month is set first and then the day of the week is set to Sunday, which
        // picks the Sunday in that week row. Adding one day moves to the Monday after it, and
        // adding six more reaches the following Sunday, so the range runs Monday to Sunday.
        calendar.set(Calendar.WEEK_OF_MONTH, week);
        calendar.set(Calendar.DAY_OF_WEEK, Calendar.SUNDAY);
        calendar.add(Calendar.DAY_OF_MONTH, 1);
        Date startDate = calendar.getTime();
        calendar.get(Calendar.DAY_OF_MONTH);
        calendar.getTime();
        calendar.add(Calendar.DAY_OF_MONTH, 6);
        Date endDate = calendar.getTime();
        calendar.get(Calendar.DAY_OF_MONTH);
        SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd");
        // The computed week also replaces the stored week range before the request is made.
        weekStartDate = sf.format(startDate);
        weekEndDate = sf.format(endDate);
        requestHonorList(weekStartDate, weekEndDate);
    }

    /**
     * 按起止时间请求荣誉列表
     */
    void requestHonorList(String startTime, String endTime) {
        // Sends the two dates as given, with no check of their format or order.
        String api = ApiConfig.HONOR_WALL_LIST;
        List params = new ArrayList<>();
        params.add(new BasicNameValuePair("startTime", startTime));
        params.add(new BasicNameValuePair("endTime", endTime));
        params.add(new BasicNameValuePair("wallId", wallId));
        // The response is handled asynchronously by HonorListCallback, which receives this
        // activity.
        NetUtils.postAsync(api, params , new HonorListCallback(this));
    }

    /**
     * 解析请求的荣誉列表
     *
     * @param object
     * @return
     */
    ArrayList<JSONObject> parseDataList(JSONObject object) {
        // A missing or non-array dataList gives an empty list, for example {} gives []. An element
        // that is not an object makes getJSONObject throw, and the method then returns null, so
        // callers must handle both cases.
        ArrayList<JSONObject> result = new ArrayList<JSONObject>();
        try {
            JSONArray arr = object.optJSONArray("dataList");
            if (arr != null) {
                for (int i = 0; i < arr.length(); i++) {
                    result.add(arr.getJSONObject(i));
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
            result = null;
        }
        return result;
    }

    final ArrayList<JSONObject> parseWallList(JSONObject object) {
        // Same contract as parseDataList but reads wallList: empty when the key is absent, and
        // null when an element is not an object.
        ArrayList<JSONObject> result = new ArrayList<JSONObject>();
        try {
            JSONArray arr = object.optJSONArray("wallList");
            if (arr != null) {
                for (int i = 0; i < arr.length(); i++) {
                    result.add(arr.getJSONObject(i));
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
            result = null;
        }
        return result;
    }

    /**
     * Visibility changes only for a flag that is true. With both flags false, neither picker's
     * visibility changes. With both true, the week picker ends up shown because its branch runs
     * second.
     */
    private void setTabSelected(boolean isMonth, boolean isWeek) {
        tv_month_dialog.setSelected(isMonth);
        tv_month_dialog.setClickable(isMonth);
        if(isMonth){
            tv_month_dialog.setVisibility(View.VISIBLE);
            tv_weekday_dialog.setVisibility(View.GONE);
        }
        tv_month_text.setSelected(isMonth);
        tv_week_text.setSelected(isWeek);
        tv_weekday_dialog.setSelected(isWeek);
        tv_weekday_dialog.setClickable(isWeek);
        if(isWeek){
            tv_month_dialog.setVisibility(View.GONE);
            tv_weekday_dialog.setVisibility(View.VISIBLE);
        }
        line_left.setSelected(isMonth);
        line_right.setSelected(isWeek);
    }

    /**
     * Replaced on each showWeekDialog call.
     */
    HonorWeekDialog weekDialog;

    /**
     * 选择日期的Dialog
     *
     * @param edtDate
     * @param title
     */
    @SuppressLint("SimpleDateFormat")
    public void showDateDialog(final TextView edtDate, String title) {
        // Used only when the month label is empty, to start the picker on today's date.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        String text = tv_date_month.getText().toString().trim();
        if (TextUtils.isEmpty(text)) {
            dateDialog = new DateTimePickerDialog(HonorWallActivity.this, sdf.format(new Date()), 3);
        } else {

            // Appending -01 to the yyyy-MM label starts the picker on the first day of the shown
            // month.
            dateDialog = new DateTimePickerDialog(HonorWallActivity.this, text + "-01", 3);
        }
        // The listener is attached before the dialog is shown. The date limit and title are
        // applied afterwards.
        dateDialog.setPositiveListener(new MonthPickListener(this));
        dateDialog.showDateDialog();
        dateDialog.setMaxDateToday();
        if (!TextUtils.isEmpty(title)) {
            dateDialog.setTitle(title);
        }

    }

    @Override
    public void setupSystemBar() {
        // From KitKat on, the status bar is made translucent so that SystemBarTintManager can
        // paint honor_red behind it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            setTranslucentStatus(this,true);
        }

        SystemBarTintManager tintManager = new SystemBarTintManager(this);
        tintManager.setStatusBarTintEnabled(true);
        tintManager.setStatusBarTintResource(R.color.honor_red);
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
            Window window = getWindow();
            // On Lollipop and later, the translucent flags set above are cleared again. The layout
            // is then drawn behind transparent system bars that the window paints itself.
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS| WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION|View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.TRANSPARENT);
            window.setNavigationBarColor(Color.TRANSPARENT);
        }
    }

    /** Turns the translucent status bar flag of the activity's window on or off. */
    void setTranslucentStatus(Activity activity, boolean on) {
        // The attributes are edited and then written back with setAttributes, because changing the
        // flags alone does not update the window.
        Window win = activity.getWindow();
        WindowManager.LayoutParams params = win.getAttributes();
        if (on) {
            params.flags |= WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
        } else {
            // ANDing with the inverted mask clears only the translucent-status bit and keeps every
            // other flag.
            params.flags &= ~WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
        }
        win.setAttributes(params);
    }
}
