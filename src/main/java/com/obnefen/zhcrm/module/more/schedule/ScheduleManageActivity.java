/*
 * Shows a paged month calendar with a schedule list below it. Picking a day, changing month, going
 * back to today or returning from another screen each posts execDate and timeStr to
 * SCHEDULE_LIST_URL through requestSchedules. The LoadType passed along tells
 * ScheduleQueryCallback how to redraw; that callback fills dayKeys and scheduleDayList, which the
 * calendar helper and ScheduleListFragment then read. displayMode, selectedDayKey and
 * skipNextSelect are shared between the listeners and the callback, so they must be set before a
 * request is sent.
 */
package com.obnefen.zhcrm.module.more.schedule;

import android.content.Intent;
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
import com.obnefen.zhcrm.config.ApiConfig;
import com.obnefen.zhcrm.module.features.title.TitleFragment_Login;
import com.obnefen.zhcrm.module.work.track.view.CalendarView;
import com.obnefen.zhcrm.module.work.track.view.CalendarViewHelper;
import com.obnefen.zhcrm.module.work.track.view.CalendarViewPagerLisenter;
import com.obnefen.zhcrm.module.work.track.view.CustomViewPagerAdapter;
import com.obnefen.zhcrm.module.work.track.view.model.CalendarDate;
import com.obnefen.zhcrm.net.core.NetUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

/**
 * 日程管理
 */
public class ScheduleManageActivity extends JYActivity {

    @InjectView(id = R.id.re_clickLative)
    private RelativeLayout re_clickLative;

    @InjectView(id = R.id.btnChange)
    ImageView btnChange;


    @InjectView(id = R.id.vp_calendar)
    private ViewPager vp_calendar;

    @InjectView(id = R.id.tv_date)
    private TextView tv_date;

    @InjectView(id = R.id.tv_today)
    private TextView tv_today;

    @InjectView(id = R.id.linear_list)
    LinearLayout linear_list;

    private TitleFragment_Login titleFragment;

    private CalendarView[] calendarViews;
    CalendarViewHelper calendarHelper = new CalendarViewHelper();
    /**
     * Tracks the pager's current page, which every redraw passes to calendarHelper, and receives
     * dayKeys through setDates after each reply.
     */
    CalendarViewPagerLisenter pageListener;
    private CalendarDate selectedDate;
    /**
     * The last day reached by a month change; NONE loads pass it to refreshCalendar.
     */
    CalendarDate lastClickedDate = new CalendarDate();

    // 主页显示模式
    // [全]:显示完整日历列表
    // [紧]:显示紧凑的日历和日程列表
    private final int fullMode = 101;
    /**
     * ScheduleQueryCallback compares displayMode with the literals 101 and 102, so these values
     * must stay the same there.
     */
    private final int compactMode = 102;

    // 主页上半部日历显示的时间
    private String currentDate = "";

    /**
     * Key of the last day reported by the calendar. While it is null the next month change sends
     * no request; INIT_VIEW replies and goToToday set it back to null.
     */
    String selectedDayKey = null;

    /**
     * Holds fullMode or compactMode; ScheduleQueryCallback reads it to choose the redraw after a
     * CLICK_VIEW or NONE reply.
     */
    int displayMode;

    /**
     * When true, the next onDateChanged only records the day and clears the flag, so the date
     * change right after goToToday sends no request of its own.
     */
    private boolean skipNextSelect;

    private ScheduleListFragment listFragment;

    ArrayList<JSONObject> scheduleItems;

    /**
     * Entries have the form day#bizType, or day#0 when one day holds items of different types;
     * each reply builds the list anew.
     */
    ArrayList<String> dayKeys;//制定具有某项的日期

    /**
     * Raw scheDayList string from the last reply, passed unparsed to ScheduleListFragment as
     * mapTrackBean.
     */
    String scheduleDayList;

    /**
     * Chooses the redraw after a reply. INIT_VIEW sets up the calendar and list, CLICK_VIEW
     * refreshes according to displayMode, and NONE refreshes around lastClickedDate.
     */
    enum LoadType {
        INIT_VIEW, CLICK_VIEW, NONE
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_schedule_manage);

        // The title fragment must be in the layout set just above; otherwise findFragmentById
        // returns null and setTitle fails.
        titleFragment = (TitleFragment_Login) getSupportFragmentManager().findFragmentById(R.id.title_fragment);
        titleFragment.setTitle("日程");

        scheduleItems = new ArrayList<JSONObject>();

        //加载日历
        calendarViews = calendarHelper.createCalendarViews(this, 3, new CalendarDateSelectListener());
        setupCalendarPager();

        linear_list.setVisibility(View.GONE);

        tv_date.setOnClickListener(new ToggleListClickListener(this));

        titleFragment.setHelpButton(R.drawable.title_add_icon_n, new AddScheduleActivityClickListener(this));

        // 默认显示日程列表
        Date date = new Date();
        List<NameValuePair> parames = new ArrayList<NameValuePair>();
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        String dateStr = format.format(date);
        currentDate = dateStr;
        parames.add(new BasicNameValuePair("execDate", dateStr));
        // The first seven characters of yyyy-MM-dd are the yyyy-MM month, sent as timeStr next to
        // the full day.
        parames.add(new BasicNameValuePair("timeStr", dateStr.substring(0, 7)));
        displayMode = fullMode;
        requestSchedules(ApiConfig.SCHEDULE_LIST_URL, parames, LoadType.INIT_VIEW);

        tv_today.setOnClickListener(new TodayClickListener(this));

    }

    /**
     * Reloads today with INIT_VIEW, as onCreate does. It also clears the selected date and day
     * key, resets calendarHelper and disables the today button.
     */
    final void goToToday() {
        btnChange.setImageResource(R.drawable.icon_schedule_arrow_down);
        // 显示今天的日程列表
        Date date = new Date();

        List<NameValuePair> parames = new ArrayList<NameValuePair>();
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        String dateStr = format.format(date);
        currentDate = dateStr;

        skipNextSelect = true;

        parames.add(new BasicNameValuePair("execDate", dateStr));
        parames.add(new BasicNameValuePair("timeStr", dateStr.substring(0, 7)));

        displayMode = fullMode;

        selectedDate = null;

        skipNextSelect = true;

        requestSchedules(ApiConfig.SCHEDULE_LIST_URL, parames, LoadType.INIT_VIEW);

        selectedDayKey = null;
        calendarHelper.reset();
        // The today button stays unselected and unclickable until onDateSelected picks a day other
        // than today.
        tv_today.setSelected(false);
        tv_today.setClickable(false);
    }

    private void setupCalendarPager() {
        CustomViewPagerAdapter pageAdapter = new CustomViewPagerAdapter(calendarViews, new CalendarExpandListener());

        vp_calendar.setAdapter(pageAdapter);
        // The pager opens on page 6 × 83 = 498, so there are pages before the starting one to page
        // back through.
        vp_calendar.setCurrentItem(6 * 83);
        // ViewPager raises a limit below 1 to its default of 1.
        vp_calendar.setOffscreenPageLimit(0);

        pageListener = new CalendarViewPagerLisenter(pageAdapter);

        vp_calendar.setOnPageChangeListener(pageListener);
    }


    // 日历展开或者缩小
    class CalendarExpandListener implements CalendarView.TouchStatusListener {

        @Override
        public void onVerticalSwipe(boolean isExpanded) {
            // Expanding sets full mode, redraws the calendar in style 1 and rebuilds the list.
            // Collapsing sets compact mode, redraws in style 0 and hides the list.
            // ScheduleQueryCallback uses the same style for each mode.
            if (isExpanded) {
                displayMode = fullMode;
                //箭头朝下
                btnChange.setImageResource(R.drawable.icon_schedule_arrow_down);
                calendarHelper.refreshCalendar(1, dayKeys, pageListener.getCurrentPage());
                linear_list.setVisibility(View.VISIBLE);
                showScheduleList(1);
            } else {
                displayMode = compactMode;
                //箭头朝上
                btnChange.setImageResource(R.drawable.icon_schedule_arrow_up);
                calendarHelper.refreshCalendar(0, dayKeys, pageListener.getCurrentPage());
                linear_list.setVisibility(View.GONE);
            }
        }

    }

    // 点击了日历上某一天的时候
    class CalendarDateSelectListener implements CalendarView.CalendarListener {

        @Override
        public void onStyleChanged(int newStyle) {
        }

        // 跳到了新的月份
        @Override
        public void onDateChanged(CalendarDate date) {
            //判断是否跳过
            if (skipNextSelect) {
                // The skip covers one call only; the day key and the header below are still
                // updated.
                skipNextSelect = !skipNextSelect;
            } else if (selectedDayKey != null && !selectedDayKey.equals("" + date.getKey())) {
                // A request goes out only when a previous key exists and differs from this one, so
                // the first report after a reset and a repeat of the same day send nothing.
                List<NameValuePair> parames = new ArrayList<NameValuePair>();
                parames.add(new BasicNameValuePair("execDate", date.year + "-" + date.getMonthText() + "-" + date.getDayText()));
                parames.add(new BasicNameValuePair("timeStr", date.year + "-" + date.getMonthText()));
                lastClickedDate = date;
                // NONE makes the reply redraw around lastClickedDate and, in full mode, rebuild
                // the list.
                requestSchedules(ApiConfig.SCHEDULE_LIST_URL, parames, LoadType.NONE);
                currentDate = date.getDateString();
            }
            selectedDayKey = "" + date.getKey();
            tv_date.setText(date.year + " • " + date.month + "月");
        }

        // 选中某天
        @Override
        public void onDateSelected(CalendarDate date) {
            // Picking a day always switches to full mode, so the CLICK_VIEW reply draws a style 1
            // calendar and shows the list.
            selectedDate = date;
            btnChange.setImageResource(R.drawable.icon_schedule_arrow_down);
            List<NameValuePair> parames = new ArrayList<NameValuePair>();
            parames.add(new BasicNameValuePair("execDate", date.year + "-" + date.getMonthText() + "-" + date.getDayText()));
            parames.add(new BasicNameValuePair("timeStr", date.year + "-" + date.getMonthText()));
            displayMode = fullMode;
            selectedDayKey = "" + date.getKey();
            tv_date.setText(date.year + " • " + date.month + "月");
            Date date2 = new Date();
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
            String dateStr = format.format(date2);
            currentDate = date.getDateString();
            // The today button is enabled only when getDateString differs from today's yyyy-MM-dd;
            // the match works only if getDateString uses that same form.
            if(dateStr.equals(currentDate)){
                tv_today.setSelected(false);
                tv_today.setClickable(false);
            }else{
                tv_today.setClickable(true);
                tv_today.setSelected(true);
            }
            requestSchedules(ApiConfig.SCHEDULE_LIST_URL, parames, LoadType.CLICK_VIEW);
        }
    }

    public void requestSchedules(String url, List<NameValuePair> values, LoadType type) {
        // Each request gets its own ScheduleQueryCallback, bound to this activity and the given
        // LoadType.
        NetUtils.postAsync(url, values, new ScheduleQueryCallback(this, type));
    }

    // 展示日程列表
    public void showScheduleList(int i) {
        // Every call builds a new ScheduleListFragment from the current scheduleDayList and
        // currentDate, replaces what is in linear_list, and sets full mode.
        FragmentManager memberManager = getSupportFragmentManager();
        FragmentTransaction transaction = memberManager.beginTransaction();
        displayMode = fullMode;
        listFragment = new ScheduleListFragment();
        Bundle bundle = new Bundle();
        bundle.putString("mapTrackBean", scheduleDayList);
        bundle.putString("IntentTime", currentDate);
        listFragment.setArguments(bundle);
        transaction.replace(R.id.linear_list, listFragment);
        // commitAllowingStateLoss does not throw when the activity state has already been saved,
        // which can happen when a network reply arrives late.
        transaction.commitAllowingStateLoss();
        linear_list.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only request code 1 with RESULT_OK reloads today's schedules as INIT_VIEW; any other
        // result leaves the screen unchanged.
        if (requestCode == 1 && resultCode == RESULT_OK) {
            // 显示今天的日程列表
            Date date = new Date();

            List<NameValuePair> parames = new ArrayList<NameValuePair>();
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
            String dateStr = format.format(date);

            parames.add(new BasicNameValuePair("execDate", dateStr));
            parames.add(new BasicNameValuePair("timeStr", dateStr.substring(0, 7)));
            calendarHelper.reset();
            displayMode = fullMode;
            requestSchedules(ApiConfig.SCHEDULE_LIST_URL, parames, LoadType.INIT_VIEW);
        }

    }


}
