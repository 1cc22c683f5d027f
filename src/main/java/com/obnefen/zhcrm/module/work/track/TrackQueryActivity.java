/*
 * Shows a user's recorded movement track for a chosen day. The track appears in a map page and a
 * list page of a ViewPager with tab and underline indicators. A swipeable calendar replaces the
 * pages while it is open, and tv_time's selected state records whether it is open. The logged-in
 * user is stored in the static track field and used as the query entity. Calendar date changes and
 * the road-matching toggle call loadTrackData, which posts a query only when the date, user or
 * match flag differs from the last request.
 */
package com.obnefen.zhcrm.module.work.track;

import android.os.Bundle;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obnefen.zhcrm.R;
import com.obnefen.zhcrm.annotation.InjectView;
import com.obnefen.zhcrm.app.JYActivity;
import com.obnefen.zhcrm.app.JYFragment;
import com.obnefen.zhcrm.bean.TrackInfoBean;
import com.obnefen.zhcrm.bean.UserSimpleBean;
import com.obnefen.zhcrm.config.ApiConfig;
import com.obnefen.zhcrm.module.work.track.fragment.TrackListFragment;
import com.obnefen.zhcrm.module.work.track.fragment.TrackMapFragment;
import com.obnefen.zhcrm.module.work.track.view.CalendarView;
import com.obnefen.zhcrm.module.work.track.view.CalendarViewHelper;
import com.obnefen.zhcrm.module.work.track.view.CalendarViewPagerLisenter;
import com.obnefen.zhcrm.module.work.track.view.CustomViewPagerAdapter;
import com.obnefen.zhcrm.module.work.track.view.TabPageIndicator;
import com.obnefen.zhcrm.module.work.track.view.UnderlinePageIndicatorEx;
import com.obnefen.zhcrm.module.work.track.view.model.CalendarDate;
import com.obnefen.zhcrm.net.core.NetUtils;
import com.obnefen.zhcrm.utils.CommonUtils;
import com.obnefen.zhcrm.utils.prefs.UserPreferences;
import com.obnefen.zhcrm.widget.listview.RecordListview;
import com.obnefen.zhcrm.widget.popupwindow.PopupWindowBuilder;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class TrackQueryActivity extends JYActivity implements ViewPager.OnPageChangeListener,View.OnClickListener{

	private ViewPager contentPager;
	private FragmentPagerAdapter contentAdapter;

	UnderlinePageIndicatorEx underlineIndicator;
	@InjectView(id = R.id.iv_nullofInfo)
	private ImageView iv_nullofInfo;
	@InjectView(id=R.id.iv_tie_road)
	private ImageView iv_tie_road;
	private  TabPageIndicator tabIndicator;

	private  CalendarView[] mShowViews;


	private CalendarViewHelper helper = new CalendarViewHelper();

	private String selectedDayStr;
	TrackInfoBean detailBean;

	/*********
	 * CalendarHelper
	 **********/

	private boolean ignoreSelectEvent;
	private CalendarDate selectedCalendarDate;

	@InjectView(id = R.id.vp_calendar)
	private ViewPager vp_calendar;

	private CalendarViewPagerLisenter calendarPageListener;

	@InjectView(id = R.id.ll_calendar)
	private LinearLayout ll_calendar;

	@InjectView(id = R.id.lv_record)
	private RecordListview lv_record;

	@InjectView(id = R.id.tv_time)
	private TextView tv_time;

	@InjectView(id = R.id.tv_today)
	private TextView tv_today;

	@InjectView(id=R.id.rl_bottom)
	private RelativeLayout rl_bottom;

	@InjectView(id=R.id.iv_head)
	ImageView iv_head;

	@InjectView(id=R.id.tv_name)
	TextView tv_name;
	@InjectView(id=R.id.tv_status)
	TextView tv_status;
	@InjectView(id=R.id.iv_icon_click)
	ImageView iv_icon_click;

	@InjectView(id=R.id.tv_totalMapkm)
	private TextView tv_totalMapkm;

	/**
	 * Static, so one value is shared by every instance and outlives the activity; initData sets it
	 * to the logged-in user.
	 */
	public static UserSimpleBean track;
	List<UserSimpleBean> trackList;
	PopupWindow popupWindow;

	ArrayList<JYFragment> fragments = new ArrayList<JYFragment>();
	/**
	 * Last date passed to loadTrackData. It stays empty until a date is loaded, and toggleTieRoad
	 * reuses it, so the toggle sends nothing before the first date.
	 */
	String today_markDate = "";
	private String uuid_user="";
	/**
	 * Road-matching flag sent with the query: "1" while iv_tie_road is unselected and "0" while it
	 * is selected.
	 */
	String mapMatch="1";

	/**
	 * Skips an empty date, and skips the request when the date, user and match flag all equal the
	 * last ones. The new values are stored before the request is sent, so an identical later call
	 * sends nothing whatever the response. Example: after a day is loaded with "1", toggling the
	 * road icon changes only the flag to "0", so a new request goes out.
	 */
	final void loadTrackData(String markDate,String uuid_user,String mapMatch){
		if(TextUtils.isEmpty(markDate)) return;
		//加载轨迹数据定位相关信息


		boolean shouldReloud = !markDate.equals(today_markDate)
				|| !this.uuid_user.equals(uuid_user) ||!mapMatch.equals(this.mapMatch);
		if(shouldReloud) {
			today_markDate = markDate;
			this.uuid_user=uuid_user;
			this.mapMatch=mapMatch;
			List<NameValuePair> list = new ArrayList<NameValuePair>();
			String postUrl =  ApiConfig.QUERY_TRACK_URL;
			list.add(new BasicNameValuePair("entity_name",uuid_user));
			list.add(new BasicNameValuePair("markDate",markDate));
			list.add(new BasicNameValuePair("mapMatch",mapMatch));

			NetUtils.postAsync(postUrl, list, new TrackQueryDataCallback(this));
		}
	}




	private void initData(){
		// finish() does not return from this method, so the setup below still runs after the
		// message.
		if(!UserPreferences.isLogin()){
			CommonUtils.showInfoMsg((CharSequence) "请先登录！");
			finish();
		}

		uuid_user= UserPreferences.getLoginUserId();
		String realName= UserPreferences.getLoginUserName();
		track=new UserSimpleBean();
		track.setUserName(realName);
		track.setUserId(uuid_user);
		tv_time.setText(CommonUtils.getTodayChineseDate());
		tv_time.setOnClickListener(this);
		iv_icon_click.setOnClickListener(this);
		tv_today.setOnClickListener(this);

		// 初始化
		mShowViews = helper.createCalendarViews(this, 3,
				2,new CalendarDateSelectListener());
		// Needs mShowViews, built just above, for its adapter.
		initCalendar();


		String[] mNames = getResources().getStringArray(R.array.array_frack_field);

		// Page 0 is the map fragment and page 1 the list fragment.
		fragments.add(new TrackMapFragment());
		fragments.add(new TrackListFragment());

		contentAdapter=new TrackQueryPagerAdapter(this,getSupportFragmentManager(), mNames);
		// ViewPager treats limits below 1 as 1, so the neighbouring page is still kept.
		contentPager.setOffscreenPageLimit(0);
		contentPager.setAdapter(contentAdapter);
		// The activity listens on the underline indicator, which is itself registered as the tab
		// indicator's page listener.
		underlineIndicator.setOnPageChangeListener(this);
		tabIndicator.setViewPager(contentPager);
		underlineIndicator.setViewPager(contentPager);
		underlineIndicator.setFades(false);
		tabIndicator.setOnPageChangeListener(underlineIndicator);

	}
	private void  initCalendar(){
		CustomViewPagerAdapter adapter = new CustomViewPagerAdapter<CalendarView>(mShowViews,
				new CalendarToggleListener());
		vp_calendar.setAdapter(adapter);
		vp_calendar.setCurrentItem(498);
		vp_calendar.setOffscreenPageLimit(0);
		// Kept because refreshCalendar asks it for the current page.
		calendarPageListener = new CalendarViewPagerLisenter(adapter);
		vp_calendar.setOnPageChangeListener(calendarPageListener);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_track_query);
		// initViews must run first, because initData uses contentPager and both indicators found
		// there.
		initViews();
		initData();	}

	private void initViews() {
		findViewById(R.id.iv_back).setOnClickListener(new BackClickListener(this));
		contentPager=(ViewPager)findViewById(R.id.id_vp);
		tabIndicator = (TabPageIndicator) findViewById(R.id.tab_indicator);
		underlineIndicator=(UnderlinePageIndicatorEx)findViewById(R.id.underline_indicator);
		iv_tie_road.setOnClickListener(this);
	}

	@Override
	public void onPageScrollStateChanged(int state) {

	}
	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

	}
	@Override
	public void onPageSelected(int position) {
		// Switching between the map and list pages closes an open calendar.
		if(tv_time.isSelected()) {
			toggleCalendar();
		}
	}

	/**
	 * Opening the calendar hides the content pages and closing it restores them, so the two are
	 * never visible together.
	 */
	private synchronized void toggleCalendar() {
		if (tv_time.isSelected()) {
			tv_time.setSelected(false);
			ll_calendar.setVisibility(View.GONE);
			contentPager.setVisibility(View.VISIBLE);
		} else {
			tv_time.setSelected(true);
			ll_calendar.setVisibility(View.VISIBLE);
			contentPager.setVisibility(View.GONE);
		}
	}



	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.tv_time:
				toggleCalendar();
				break;
			case R.id.tv_today:
				// 取得系统日期：
				selectToday();
				break;
			case R.id.iv_tie_road:
				toggleTieRoad();
				break;
			case R.id.iv_icon_click:
				// Marks the icon as selected while the popup built from trackList and the current
				// track is shown.
				iv_icon_click.setSelected(true);
				popupWindow = new PopupWindowBuilder(getSelf()).getTrackPopupWindow(trackList,track, Gravity.TOP, rl_bottom,new TrackQueryItemClickListener(this));
				break;
			default:
				break;
		}

	}

    /**
     * Flips the icon and reloads the current date with the new flag; loadTrackData ignores the
     * call while no date has been loaded.
     */
    private void toggleTieRoad() {
        if (iv_tie_road.isSelected()) {
            iv_tie_road.setSelected(false);
            loadTrackData(today_markDate, uuid_user,"1");
        } else {
            iv_tie_road.setSelected(true);
            loadTrackData(today_markDate, uuid_user,"0");
        }
    }


	class CalendarDateSelectListener implements CalendarView.CalendarListener {//calendar选择监听

		@Override
		public void onStyleChanged(int p) {

		}

		/**
		 * Updates the title and the today button and closes the calendar; it does not load data
		 * itself. The today button is disabled when the selected date string equals today's
		 * yyyy-MM-dd text.
		 */
		@Override
		public void onDateSelected(CalendarDate dat) {


			List<NameValuePair> map =new ArrayList<NameValuePair>();
			map.add(new BasicNameValuePair("execDate", dat.year + "-" + dat.getMonthText() + "-"+dat.getDayText()));
			map.add(new BasicNameValuePair("timeStr", dat.year + "-" + dat.getMonthText()));
			selectedDayStr = dat.getKey() + "";

			tv_time.setText(dat.year + "年" + dat.month + "月" + dat.day + "日");
			Date date = new Date();
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
			String s_date = sdf.format(date);

			selectedDateStr = dat.getDateString();//记录选中日期字符串

			if (s_date.equals(selectedDateStr)) {
				tv_today.setSelected(false);
				tv_today.setClickable(false);
			} else {
				tv_today.setClickable(true);
				tv_today.setSelected(true);
			}
			refreshCalendar();
			toggleCalendar();
		}

		/**
		 * The first change after selectToday only clears ignoreSelectEvent; otherwise a change to
		 * a different day is recorded as the selection. Every call then updates the title and
		 * loads the day, built as year-month-day from the raw fields.
		 */
		@Override
		public void onDateChanged(CalendarDate dat) {// 滑动更新数据
			if (ignoreSelectEvent) {
				ignoreSelectEvent = !ignoreSelectEvent;
			} else {

				if (selectedDayStr != null
						&& !selectedDayStr.equals(dat.getKey() + "")) {//判断是否重复选择

					List<NameValuePair> map =new ArrayList<NameValuePair>();
					map.add(new BasicNameValuePair("execDate", dat.year + "-" + dat.getMonthText() + "-"+dat.getDayText()));
					map.add(new BasicNameValuePair("timeStr", dat.year + "-" + dat.getMonthText()));
					selectedCalendarDate = dat;
					selectedDateStr = dat.getDateString();//记录选中日期字符串
				}
			}
			selectedDayStr = dat.getKey() + "";
			tv_time.setText(dat.year + "年" + dat.month + "月" + dat.day + "日");
			// Repeated loads of the same day are dropped by loadTrackData.
			loadTrackData(dat.year + "-" + dat.month + "-" + dat.day, uuid_user,mapMatch);
		}



	}



	/**
	 * Last selected date string, compared with today's yyyy-MM-dd text to decide whether the today
	 * button is enabled.
	 */
	private String selectedDateStr = "";


	/**
	 * Sets selectedDateStr to today's text, clears selectedDayStr, resets the calendar helper and
	 * disables the today button. ignoreSelectEvent makes the next onDateChanged skip its selection
	 * step.
	 */
	private void selectToday() {
		List<NameValuePair> map =new ArrayList<NameValuePair>();
		Date date = new Date();
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		String s_date = sdf.format(date);
		selectedDateStr = s_date;
		ignoreSelectEvent = true;
		map.add(new BasicNameValuePair("execDate", s_date));
		map.add(new BasicNameValuePair("timeStr", s_date.substring(0, 7)));

		ignoreSelectEvent = true;
		selectedDayStr = null;
		helper.reset();

		tv_today.setSelected(false);
		tv_today.setClickable(false);
	}

	/*****************************************
	 * Calendar Event
	 ****************************************/
	class CalendarToggleListener implements CalendarView.TouchStatusListener {

		@Override
		public void onVerticalSwipe(boolean up) {
			if (up) { // toggle calendar
				toggleCalendar();
			}
		}

	}


	/**
	 * Redraws the calendar for the page the pager listener reports as current.
	 */
	private void refreshCalendar() {
		helper.refreshCalendar(2, null,
				this.calendarPageListener.getCurrentPage());
	}




}
