/*
 * Shows one person's visit plans by date, with a paged calendar on top and a VisitPlanListFragment
 * below listing the plans for the chosen day. Picking a date, paging the calendar, jumping back to
 * today and returning from the add-plan or contact screens each build ownerId plus a yyyy-MM-dd
 * beginTime and post them through requestVisitPlans, tagged with a LoadType that the callback
 * receives. The calendar listeners and click handlers share currentDate, ownerId, listMode,
 * lastSelectedValue and ignoreNextSelect, so currentDate always holds the day the latest request
 * or selection was for. showPlanList builds a new fragment from jsonData and currentDate each time
 * it runs. The refresh receiver is registered in onCreate and unregistered in onDestroy.
 */
package com.obnefen.zhcrm.module.work.option;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obnefen.zhcrm.R;
import com.obnefen.zhcrm.annotation.InjectView;
import com.obnefen.zhcrm.app.JYActivity;
import com.obnefen.zhcrm.bean.Contact;
import com.obnefen.zhcrm.config.ApiConfig;
import com.obnefen.zhcrm.module.features.contact.SelectContactsActivity;
import com.obnefen.zhcrm.module.features.title.TitleFragment_Login;
import com.obnefen.zhcrm.module.work.track.view.CalendarView;
import com.obnefen.zhcrm.module.work.track.view.CalendarViewHelper;
import com.obnefen.zhcrm.module.work.track.view.CalendarViewPagerLisenter;
import com.obnefen.zhcrm.module.work.track.view.CustomViewPagerAdapter;
import com.obnefen.zhcrm.module.work.track.view.model.CalendarDate;
import com.obnefen.zhcrm.net.core.NetUtils;
import com.obnefen.zhcrm.utils.prefs.UserPreferences;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class VisitPlanListActivity extends JYActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_visit_plan_list);
        // The title fragment is looked up in the layout just inflated, so this must come after
        // setContentView.
        titleFragment = (TitleFragment_Login) getSupportFragmentManager().findFragmentById(
                R.id.title_fragment);
        titleFragment.setTitle("拜访计划");
        visitPlans = new ArrayList<JSONObject>();
        // Three calendar views are created, and date events from them come back through
        // CalendarDateListener.
        calendarViews = calendarHelper.createCalendarViews(this, 3, new CalendarDateListener());
        // The pager adapter wraps calendarViews, so this call must follow their creation.
        setupCalendarPager();
        // The plan list starts hidden; showPlanList makes it visible again.
        linear_list.setVisibility(View.GONE);
        tv_date.setOnClickListener(VisitPlanListItemClickListener.create(this));

        titleFragment.setHelpButton(R.drawable.title_add_icon_n,
                VisitPlanListAddClickListener.create(this));
        titleFragment.setSearchButton(R.drawable.selecoter_head_person,
                VisitPlanListSearchClickListener.create(this));
        Date d = new Date();
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd");
        // currentDate uses the same yyyy-MM-dd pattern as CalendarDate.getDateString, so the
        // string comparison in onDateSelected can match today.
        currentDate = sf.format(d);
        //初始化请求
        params.add(new BasicNameValuePair("ownerId", ownerId));
        params.add(new BasicNameValuePair("beginTime", currentDate));
        listMode = CALENDAR_MODE;
        // The first load is tagged INIT_VIEW, like the reloads after returning from other screens.
        requestVisitPlans(ApiConfig.VISIT_PLAN_LIST_URL, params, LoadType.INIT_VIEW);
        tv_today.setOnClickListener(VisitPlanListRefreshClickListener.create(this));
        // Registering here pairs with the unregister in onDestroy; unregisterReceiver throws
        // IllegalArgumentException for a receiver that was never registered.
        registerRefreshReceiver();
    }

    private void registerRefreshReceiver() {
        IntentFilter myIntentFilter = new IntentFilter();
        // Only broadcasts carrying exactly this action string reach refreshReceiver.
        myIntentFilter.addAction("ACTION_REFRESH_LIST");
        registerReceiver(refreshReceiver, myIntentFilter);
    }

    /**
     * Rewinds the screen to today: it rebuilds currentDate, clears the selection state and resets
     * the calendar helper, then disables the today button because today is already shown.
     */
    private void resetToToday() {
        btnChange.setImageResource(R.drawable.icon_schedule_arrow_down);
        Date d = new Date();
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd");
        currentDate = sf.format(d);
        //初始化请求
        ignoreNextSelect = true;
        params.add(new BasicNameValuePair("ownerId", ownerId));
        params.add(new BasicNameValuePair("beginTime", currentDate));
        listMode = CALENDAR_MODE;
        selectedDay = null;
        ignoreNextSelect = true;
        requestVisitPlans(ApiConfig.VISIT_PLAN_LIST_URL, params, LoadType.INIT_VIEW);
        // With lastSelectedValue null, the refetch branch in onDateChanged cannot run until a date
        // key has been recorded again.
        lastSelectedValue = null;
        calendarHelper.reset();
        // The today button is unselected and not clickable while today is shown, which is the same
        // rule onDateSelected applies.
        tv_today.setSelected(false);
        tv_today.setClickable(false);
    }

    private void setupCalendarPager() {
        // CalendarExpandListener receives the vertical swipes that show or hide the plan list.
        CustomViewPagerAdapter<CalendarView> ar = new CustomViewPagerAdapter<CalendarView>(calendarViews, new CalendarExpandListener());
        vp_calendar.setAdapter(ar);
        vp_calendar.setCurrentItem(498);
        // ViewPager raises any limit below 1 to 1, so one page is still kept on each side of the
        // current one.
        vp_calendar.setOffscreenPageLimit(0);

        // The listener is kept in a field because every refreshCalendar call reads the current
        // page from it.
        pageChangeListener = new CalendarViewPagerLisenter(ar);
        vp_calendar.setOnPageChangeListener(pageChangeListener);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(refreshReceiver);
    }

    @InjectView(id = R.id.btnChange)
    private ImageView btnChange;
    @InjectView(id = R.id.linear_list)
    LinearLayout linear_list;
    CalendarViewPagerLisenter pageChangeListener;
    private TitleFragment_Login titleFragment;
    /**
     * Holds CALENDAR_MODE while the plan list is shown and LIST_MODE while it is hidden.
     */
    int listMode;
    @InjectView(id = R.id.re_clickLative)
    private RelativeLayout re_clickLative;
    @InjectView(id = R.id.vp_calendar)
    private ViewPager vp_calendar;
    @InjectView(id = R.id.tv_date)
    private TextView tv_date;
    @InjectView(id = R.id.tv_today)
    private TextView tv_today;
    /**
     * Passed to the contact picker as dataLevel; nothing in this class changes it from 0.
     */
    int dataLevel = 0;

    CalendarViewHelper calendarHelper = new CalendarViewHelper();

    private CalendarView[] calendarViews;
    /**
     * Only onDateChanged updates this, and only when it issues a refetch.
     */
    CalendarDate currentDay = new CalendarDate();

    // 当前显示的日期 yyyy-MM-dd
    public String currentDate = "";
    // 计划列表展开 / 收起时的模式值
    private final int CALENDAR_MODE = 101;
    /**
     * Set when the list is collapsed, in both the upward swipe and onToggleListClick.
     */
    private final int LIST_MODE = 102;

    ArrayList<JSONObject> visitPlans;
    private boolean ignoreNextSelect;
    /**
     * The key of the last date reported by the calendar, kept as a string and compared in
     * onDateChanged to decide whether a page change needs a new request.
     */
    String lastSelectedValue = null;
    private CalendarDate selectedDay;
    private VisitPlanListFragment planFragment;
    /**
     * Handed to each new VisitPlanListFragment as JSON_DATA.
     */
    String jsonData;
    public String ownerId = "";
    /**
     * Passed to every refreshCalendar call together with the current pager page.
     */
    ArrayList<String> markedDates;
    /**
     * 接收广播的receiver
     */
    public BroadcastReceiver refreshReceiver = new VisitPlanRefreshReceiver(this);

    // 日历事件监听器
    class CalendarDateListener implements CalendarView.CalendarListener {
        @Override
        public void onDateSelected(CalendarDate date) {
            // A tap on a day always reloads it with CLICK_VIEW, even when it is the day already
            // shown.
            selectedDay = date;
            btnChange.setImageResource(R.drawable.icon_schedule_arrow_down);
            List<NameValuePair> params = new ArrayList<NameValuePair>();
            params.add(new BasicNameValuePair("ownerId", ownerId));
            // beginTime is built from the month and day text helpers, while the header below uses
            // the raw month number.
            params.add(new BasicNameValuePair("beginTime", date.year + "-" + date.getMonthText() + "-" + date.getDayText()));
            listMode = CALENDAR_MODE;
            // Recording the key here lets onDateChanged skip a refetch when it later reports this
            // same date.
            lastSelectedValue = date.getKey() + "";
            tv_date.setText(date.year + " • " + date.month + "月");
            Date d = new Date();
            String strDate = "";
            SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd");
            strDate = sf.format(d);
            currentDate = date.getDateString();
            // The today button is enabled and highlighted only when the tapped day differs from
            // today's yyyy-MM-dd string.
            if (strDate.equals(currentDate)) {
                tv_today.setSelected(false);
                tv_today.setClickable(false);
            } else {
                tv_today.setClickable(true);
                tv_today.setSelected(true);
            }
            requestVisitPlans(ApiConfig.VISIT_PLAN_LIST_URL, params, LoadType.CLICK_VIEW);
        }

        @Override
        public void onStyleChanged(int style) {
        }

        @Override
        public void onDateChanged(CalendarDate date) {

            // 回到今天后忽略一次日期变化
            if (ignoreNextSelect) {
                // The flag flips back to false, so only one date change is skipped; the key is
                // still recorded below.
                ignoreNextSelect = !ignoreNextSelect;
            } else if (lastSelectedValue != null && !lastSelectedValue.equals(date.getKey() + "")) {
                List<NameValuePair> params = new ArrayList<NameValuePair>();
                params.add(new BasicNameValuePair("ownerId", ownerId));
                params.add(new BasicNameValuePair("beginTime", date.year + "-" + date.getMonthText() + "-" + date.getDayText()));
                currentDay = date;
                // Page changes use LoadType.NONE, unlike the INIT_VIEW and CLICK_VIEW loads.
                requestVisitPlans(ApiConfig.VISIT_PLAN_LIST_URL, params, LoadType.NONE);
                currentDate = date.getDateString();
            }
            // Every reported date is recorded, including skipped ones, so the next comparison is
            // against the latest date.
            lastSelectedValue = "" + date.getKey();
            tv_date.setText(date.year + " • " + date.month + "月");
        }

    }

    // 展开或收起计划列表
    class CalendarExpandListener implements CalendarView.TouchStatusListener {
        @Override
        public void onVerticalSwipe(boolean isDown) {
            // A downward swipe gives calendar style 1 and shows the list; an upward swipe gives
            // style 0 and hides it.
            if (isDown) {
                listMode = CALENDAR_MODE;
                btnChange.setImageResource(R.drawable.icon_schedule_arrow_down);
                calendarHelper.refreshCalendar(1, markedDates, pageChangeListener.getCurrentPage());
                linear_list.setVisibility(View.VISIBLE);
                showPlanList(1);
            } else {

                listMode = LIST_MODE;
                btnChange.setImageResource(R.drawable.icon_schedule_arrow_up);
                calendarHelper.refreshCalendar(0, markedDates, pageChangeListener.getCurrentPage());
                linear_list.setVisibility(View.GONE);
            }
        }
    }

    public void requestVisitPlans(String url, List<NameValuePair> params, final LoadType used) {
        // The post runs asynchronously, so results reach VisitPlanListLoadCallback later together
        // with the activity and the load type.
        NetUtils.postAsync(url, params, new VisitPlanListLoadCallback(this, used));
    }

    enum LoadType{
        INIT_VIEW,CLICK_VIEW,NONE
    }
    public void showPlanList(int style) {
        // Each call replaces the fragment in linear_list with a new one carrying the current
        // jsonData and currentDate.
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        listMode = CALENDAR_MODE;
        planFragment = new VisitPlanListFragment();
        Bundle mBundle = new Bundle();
        mBundle.putString("JSON_DATA", jsonData);
        mBundle.putString("IntentTime", currentDate);
        planFragment.setArguments(mBundle);
        ft.replace(R.id.linear_list, planFragment);
        // commitAllowingStateLoss lets the replace go through even after the activity state was
        // saved, at the cost of losing it if that state is later restored.
        ft.commitAllowingStateLoss();
        linear_list.setVisibility(View.VISIBLE);
    }

    void onTodayClick(View v) {
        resetToToday();

    }

    void onSelectPersonClick(View v) {
        // Opens the contact picker for a single choice with the logged-in user pre-checked; its
        // result returns under request code 2.
        Intent intent = new Intent(getSelf(), SelectContactsActivity.class);
        intent.putExtra("isShowAllNumber", false);
        intent.putExtra("showType", 106);
        intent.putExtra("isShowPosition", false);
        intent.putExtra("maxChoiceCount", 1);
        intent.putExtra("dataLevel", dataLevel);
        HashSet<String> set = new HashSet<String>();
        set.add(UserPreferences.getLoginUserId());
        intent.putExtra("defaultCheckSet", set);
        intent.putExtra("isNeedChoiceSelf", true);
        startActivityForResult(intent, 2);
    }

    void onToggleListClick(View v) {
        // Toggles between the collapsed calendar (style 0, list hidden) and the expanded one
        // (style 1, list rebuilt by showPlanList).
        if (linear_list.getVisibility() == View.VISIBLE) {
            linear_list.setVisibility(View.GONE);
            btnChange.setImageResource(R.drawable.icon_schedule_arrow_up);
            listMode = LIST_MODE;
            calendarHelper.refreshCalendar(0, markedDates, pageChangeListener.getCurrentPage());
        } else {
            btnChange.setImageResource(R.drawable.icon_schedule_arrow_down);
            listMode = CALENDAR_MODE;
            calendarHelper.refreshCalendar(1, markedDates, pageChangeListener.getCurrentPage());
            showPlanList(1);
        }

    }

    void onAddClick(View v) {
        Intent intent = new Intent(this, AddVisitPlanActivity.class);
        // Request code 1 leads onActivityResult to reload the current date once the add screen
        // returns RESULT_OK.
        startActivityForResult(intent, 1);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1 && resultCode == RESULT_OK) {
            List<NameValuePair> params = new ArrayList<NameValuePair>();
            //初始化请求
            params.add(new BasicNameValuePair("ownerId", ownerId));
            params.add(new BasicNameValuePair("beginTime", currentDate));
            listMode = CALENDAR_MODE;
            requestVisitPlans(ApiConfig.VISIT_PLAN_LIST_URL, params, LoadType.INIT_VIEW);
        }else if(requestCode == 2 && resultCode == 1){
            ArrayList<Contact> contacts = (ArrayList<Contact>) data.getSerializableExtra("selectContacts");
            List<NameValuePair> params = new ArrayList<NameValuePair>();
            // The first selected contact's alias becomes the owner for every later request, so the
            // picker must return a non-empty list or get(0) throws.
            ownerId = contacts.get(0).getAlias();
            //初始化请求
            params.add(new BasicNameValuePair("ownerId", ownerId));
            params.add(new BasicNameValuePair("beginTime", currentDate));
            titleFragment.setTitle(contacts.get(0).getName() + "的拜访计划");
            listMode = CALENDAR_MODE;
            requestVisitPlans(ApiConfig.VISIT_PLAN_LIST_URL, params, LoadType.INIT_VIEW);
        }else if(requestCode == 400 && resultCode == RESULT_OK){
            List<NameValuePair> params = new ArrayList<NameValuePair>();
            params.add(new BasicNameValuePair("ownerId", ownerId));
            params.add(new BasicNameValuePair("beginTime", currentDate));
            requestVisitPlans(ApiConfig.VISIT_PLAN_LIST_URL, params, LoadType.INIT_VIEW);
        }

    }
}
