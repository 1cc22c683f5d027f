/*
 * Shows one user's location track for a chosen day above a swipeable calendar, either as dots,
 * markers, direction arrows and a dotted line on a Baidu map or as a list fragment. onCreate
 * builds the calendar pager and posts an async request for today's track of the logged-in user.
 * Tapping or paging a date, the today button and a subordinate picked in
 * MySubordinatesListActivity all go through requestTrackData, each with its own LoadType.
 * drawTrack and switchView read trackPoints and distance. viewMode, dateKey, ignoreNextSelect,
 * selectedDate and userId carry selection state between the calendar callbacks, the button
 * handlers and onActivityResult.
 */
package com.obnefen.zhcrm.module.work.track;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.DotOptions;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.map.PolylineOptions;
import com.baidu.mapapi.model.LatLng;
import com.obnefen.zhcrm.R;
import com.obnefen.zhcrm.annotation.InjectMultiViews;
import com.obnefen.zhcrm.annotation.InjectView;
import com.obnefen.zhcrm.app.JYActivity;
import com.obnefen.zhcrm.bean.Contact;
import com.obnefen.zhcrm.bean.MapMarker;
import com.obnefen.zhcrm.config.ApiConfig;
import com.obnefen.zhcrm.module.features.title.TitleFragment_Login;
import com.obnefen.zhcrm.module.work.track.fragment.MapTrackListFragment;
import com.obnefen.zhcrm.module.work.track.view.CalendarView;
import com.obnefen.zhcrm.module.work.track.view.CalendarViewHelper;
import com.obnefen.zhcrm.module.work.track.view.CalendarViewPagerLisenter;
import com.obnefen.zhcrm.module.work.track.view.CustomViewPagerAdapter;
import com.obnefen.zhcrm.module.work.track.view.model.CalendarDate;
import com.obnefen.zhcrm.net.core.NetUtils;
import com.obnefen.zhcrm.utils.CommonUtils;
import com.obnefen.zhcrm.utils.geo.GeoPoint;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 地图轨迹界面
 * 
 */
public class MapTrackActivity extends JYActivity {

	@InjectView(id = R.id.tv_date)
	private TextView tv_date;

	@InjectView(id = R.id.vp_calendar)
	private ViewPager vp_calendar;

	@InjectView(id = R.id.re_clickLative)
	private RelativeLayout re_clickLative;

	@InjectView(id = R.id.btnChange)
	ImageView btnChange;

	@InjectView(id = R.id.linear_mapView)
	LinearLayout linear_mapView;

	private TitleFragment_Login titleFragment;
	CalendarViewHelper calendarManager = new CalendarViewHelper();

	CalendarViewPagerLisenter pagerListener;
	/**
	 * Matched in onActivityResult to recognise the result coming back from the subordinate picker.
	 */
	private int requestCode = 200;// 查看下属时的回调码

	/**************** 地图相关 ****************/
	@InjectView(id = R.id.mapView)
	private MapView mapView;
	/**
	 * Stays null until drawTrack fetches it from mapView, so showTrackInfoWindow and
	 * InfoWindowClickListener only work after a draw.
	 */
	BaiduMap baiduMap = null;
	boolean trackLoaded = false;// 轨迹是否已经加载了

	@InjectMultiViews(ids = { R.id.btn_locationList, R.id.btn_map  }, fields = { "btn_locationList", "btn_map"}, index = 1)
	private Button btn_locationList;// 列表视图
	@InjectMultiViews(ids = { R.id.btn_locationList, R.id.btn_map  }, fields = { "btn_locationList", "btn_map"}, index = 1)
	private Button btn_map;// 地图
	private final int MODE_MAP = 100;// 地图模式
	private final int MODE_LIST = 101;// 列表模式
	private final int MODE_TODAY = 102;// 今日模式
	int viewMode;// 保存视图模式 列表模式和地图模式 点击切换；点击到今天时保存为今日模式

	private List<OverlayOptions> overlayOptions = new ArrayList<OverlayOptions>();// 标记集合
	private MapTrackListFragment listFragment;// 列表fragment

	// 加载类型
	enum LoadType {
		/**
		 * INIT_VIEW is used by onCreate, the today button and a subordinate pick; CLICK_VIEW by a
		 * tapped date; NONE by a paged date change.
		 */
		INIT_VIEW, CLICK_VIEW, NONE
	}

	ArrayList<MapMarker> trackPoints = new ArrayList<MapMarker>();
	ArrayList<String> selectedDates;// 选择的日期包含历史和当天的
	double distance;
	private CalendarView[] calendarViews;

	// 选择的日期
	private CalendarDate selectedDate;
	private String userId;
	/**************** 用户 ****************/
	private ArrayList<Contact> subordinates;

	// 初始化日历
	private void initViewPager() {
		CustomViewPagerAdapter cvpAdapter = new CustomViewPagerAdapter(calendarViews, new ExpandListener());
		vp_calendar.setAdapter(cvpAdapter);
		vp_calendar.setCurrentItem(498);
		vp_calendar.setOffscreenPageLimit(0);
		// getCurrentPage is read by every refreshCalendar call, so initViewPager must run before
		// any swipe or mode button click.
		pagerListener = new CalendarViewPagerLisenter(cvpAdapter);
		vp_calendar.setOnPageChangeListener(pagerListener);
	}

	// 监听日历的下拉 上拉事件
	class ExpandListener implements CalendarView.TouchStatusListener {

		@Override
		public void onVerticalSwipe(boolean isUp) {
			// Swipe up passes 1 to refreshCalendar and always opens list mode, even if map mode
			// was active before. Swipe down passes 0, hides the map/list container and marks
			// viewMode as MODE_TODAY without touching the mode buttons.
			if (isUp) {
				// 上拉
				calendarManager.refreshCalendar(1, selectedDates, pagerListener.getCurrentPage());
				btnChange.setImageResource(R.drawable.icon_arrow_down);
				linear_mapView.setVisibility(View.VISIBLE);
				switchView(1);
			} else {
				// 下拉
				viewMode = MODE_TODAY;
				calendarManager.refreshCalendar(0, selectedDates, pagerListener.getCurrentPage());
				btnChange.setImageResource(R.drawable.icon_arrow_up);
				linear_mapView.setVisibility(View.GONE);
			}
		}

	}

	// 日历事件
	class DateSelectListener implements CalendarView.CalendarListener {

		@Override
		public void onDateSelected(CalendarDate d) {

			// Kept so that a subordinate picked later reloads this same day instead of today.
			selectedDate = d;
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			btnChange.setImageResource(R.drawable.icon_arrow_down);
			// goalDate has no zero padding, the same year-month-day shape that btnClick builds
			// from Calendar.
			params.add(new BasicNameValuePair("goalDate", d.year + "-" + d.month + "-" + d.day));
			params.add(new BasicNameValuePair("goalUserId", userId));
			viewMode = MODE_LIST;
			// Stored as a string so onDateChanged can tell whether a change lands on a different
			// day.
			dateKey = d.getKey() + "";
			tv_date.setText(d.year + "年" + d.month + "月");
			requestTrackData(ApiConfig.cr, params, LoadType.CLICK_VIEW);
		}

		@Override
		public void onDateChanged(CalendarDate d) {
			// The today button sets this flag and has already requested today's track. The first
			// date change after it therefore only flips the flag back to false and sends no second
			// request.
			if(ignoreNextSelect/*是否忽略切换*/){
				ignoreNextSelect = !ignoreNextSelect;
			}else if (dateKey != null && !dateKey.equals(d.getKey() + "")) {
				// 只处理日期是日期切换，非月份
				List<NameValuePair> params = new ArrayList<NameValuePair>();
				// A request is sent only when a previous key exists and differs. After the today
				// button, dateKey is null, so the first change just records the key.
				params.add(new BasicNameValuePair("goalDate", d.year + "-" + d.month + "-" + d.day));
				params.add(new BasicNameValuePair("goalUserId", userId));
				requestTrackData(ApiConfig.cr, params, LoadType.NONE);
			}
			// Updated in every branch, so the next comparison is made against the date shown last.
			dateKey = d.getKey() + "";
			tv_date.setText(d.year + "年" + d.month + "月");
		}

		@Override
		public void onStyleChanged(int cellSize) {
		}

	}

	// 自定义弹出层
	public void showTrackInfoWindow(LatLng location, MapMarker mapTrackData) {
		// The bubble is a plain TextView turned into a bitmap by BitmapDescriptorFactory.fromView.
		// It shows time and address, plus the customer line only when the title is non-empty.
		TextView text = new TextView(this);
		text.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_icon_sign));
		StringBuffer buffer = new StringBuffer();
		buffer.append("时间: " + mapTrackData.getTime() + "\n地点: " + mapTrackData.getAddress());
		if (!TextUtils.isEmpty(mapTrackData.getTitle()))
			buffer.append("\n关联客户: " + mapTrackData.getTitle());
		text.setText(buffer.toString());
		text.setTextColor(this.getResources().getColor(R.color.white));
		// The window is placed at location and shifted by -47 on the y axis. Tapping it runs
		// InfoWindowClickListener.
		InfoWindow mInfoWindow = new InfoWindow(BitmapDescriptorFactory.fromView(text), location, -47, new InfoWindowClickListener());
		baiduMap.showInfoWindow(mInfoWindow);
	}

	// marker点击监听
	class MarkerClickListener implements BaiduMap.OnMarkerClickListener {
		@Override
		public boolean onMarkerClick(Marker marker) {
			// 显示窗口
			for (int i = 0; trackPoints != null && i < trackPoints.size(); i++) {
				// Only start (1), end (2) and sign-in (3) points open a window. Points are matched
				// by exact double equality of latitude and longitude with the marker position, and
				// the first match wins. Both paths return false.
				if ((trackPoints.get(i).getType() == 1 || trackPoints.get(i).getType() == 3 || trackPoints.get(i).getType() == 2)
						&& (trackPoints.get(i).getLatitude() == marker.getPosition().latitude && trackPoints.get(i).getLongitude() == marker.getPosition().longitude)) {
					// 显示infowindow代表我的签到或起点 弹出层增加关联客户信息

					showTrackInfoWindow(marker.getPosition(), trackPoints.get(i));
					return false;
				}
			}
			return false;
		}
	}

	// infowindown的点击事件
	class InfoWindowClickListener implements InfoWindow.OnInfoWindowClickListener {
		@Override
		public void onInfoWindowClick() {
			baiduMap.hideInfoWindow();// 隐藏infowindow
		}
	}

	/**
	 * Nothing is drawn here: the response goes to MapTrackDataCallback together with this activity
	 * and the load type.
	 */
	public void requestTrackData(String url, List<NameValuePair> params, LoadType loadType) {
		NetUtils.postAsync(url, params, new MapTrackDataCallback(this,loadType));
	}

	// 解析下属数据
	public void parseSubordinates(JSONObject jsonObject) throws JSONException {
		subordinates = new ArrayList<Contact>();
		JSONArray jArray = jsonObject.getJSONArray("subList");
		for (int i = 0; i < jArray.length(); i++) {
			Contact contact = new Contact();
			// Reuses the parameter variable for each array element; the caller's object itself is
			// not changed.
			jsonObject = jArray.getJSONObject(i);
			contact.setAlias(jsonObject.getString("userId"));
			contact.setName(jsonObject.getString("userName"));
			contact.setDepartment(jsonObject.getString("position"));
			contact.setJobTitle(jsonObject.getString("office"));
			subordinates.add(contact);
		}
	}

	// 界面切换 列表模式显示fragment 地图模式显示地图
	public void switchView(int mode) {
		FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
		if (mode == 1) {
			viewMode = MODE_LIST;
			updateModeButtons(MODE_LIST);
			mapView.setVisibility(View.GONE);
			listFragment = new MapTrackListFragment();
			Bundle bundle = new Bundle();
			bundle.putSerializable("mapTrackBean", trackPoints);
			// Passed as text, so a distance of 0.0 arrives as "0.0".
			bundle.putString("distance", distance + "");
			listFragment.setArguments(bundle);
			transaction.replace(R.id.linear_mapView, listFragment);

			// commitAllowingStateLoss lets the replacement run even after the activity state has
			// been saved.
			transaction.commitAllowingStateLoss();
		} else {
			updateModeButtons(MODE_MAP);
			viewMode = MODE_MAP;
			drawTrack();
		}

		linear_mapView.setVisibility(View.VISIBLE);

	}

	// 按钮点击事件
	public void btnClick(View v) {
		// Both mode buttons set the arrow down and call refreshCalendar(1) before switching. The
		// today button reloads today for the current user and clears the date selection.
		switch (v.getId()) {
		case R.id.btn_map:

			// 地图模式
			btnChange.setImageResource(R.drawable.icon_arrow_down);
			updateModeButtons(MODE_MAP);
			calendarManager.refreshCalendar(1, selectedDates, pagerListener.getCurrentPage());
			switchView(0);
			break;
		case R.id.btn_locationList:
			// 列表模式
			btnChange.setImageResource(R.drawable.icon_arrow_down);
			updateModeButtons(MODE_LIST);
			calendarManager.refreshCalendar(1, selectedDates, pagerListener.getCurrentPage());
			switchView(1);
			break;
		case R.id.btn_today:
			btnChange.setImageResource(R.drawable.icon_arrow_up);
			Calendar calendar = Calendar.getInstance();
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			// Calendar.MONTH is zero-based, hence the +1.
			params.add(new BasicNameValuePair("goalDate", calendar.get(Calendar.YEAR) + "-" + (calendar.get(Calendar.MONTH) + 1) + "-" + calendar.get(Calendar.DAY_OF_MONTH)));
			// Falls back to the logged-in user only when no subordinate has been chosen, so a
			// picked subordinate stays selected.
			if (TextUtils.isEmpty(userId)){
				userId = this.getJYApplication().userInfo.getUserId();
			}
			// Cleared so that a later subordinate pick loads today rather than an old selected
			// day.
			selectedDate = null;
			params.add(new BasicNameValuePair("goalUserId", userId));
			updateModeButtons(MODE_TODAY);
			ignoreNextSelect = true;
			requestTrackData(ApiConfig.cr, params, LoadType.INIT_VIEW);
			dateKey = null;
			linear_mapView.setVisibility(View.GONE);
			calendarManager.reset();// 点击到今天的时候隐藏所有选择的日期
			break;

		}
	}

	// 改变按钮
	public void updateModeButtons(int mode) {
		// MODE_LIST and MODE_TODAY both take the default branch. The button for the active mode is
		// disabled and the other one is enabled.
		viewMode = mode;
		switch (mode) {
		case MODE_MAP:
			btn_locationList.setEnabled(true);
			btn_map.setEnabled(false);
			break;

		default:
			btn_locationList.setEnabled(false);
			btn_map.setEnabled(true);
			break;
		}
	}

	/**
	 * Shared by DateSelectListener and btnClick; see onDateChanged for how each is used.
	 */
	private boolean ignoreNextSelect;
	String dateKey = null;

	
	// 添加标记
	public void drawTrack() {
		mapView.setVisibility(View.VISIBLE);
		baiduMap = mapView.getMap();
		baiduMap.clear();
		if (trackPoints.size() == 0) {
			return;
		}
		List<LatLng> polylineList = new ArrayList<LatLng>();
		List<LatLng> directionMarkerList = new ArrayList<LatLng>();
		for (int i = 0; i < trackPoints.size(); i++) {
			LatLng point = new LatLng(trackPoints.get(i).getLatitude(), trackPoints.get(i).getLongitude());
			OverlayOptions delOption = new DotOptions().center(point).radius(4).color(getResources().getColor(R.color.blue));
			baiduMap.addOverlay(delOption);
			if (trackPoints.get(i).getType() == 1) {
				
				// 起点
				// 定义MapStatusUpdate对象 不需要转动地图
				MapStatusUpdate mMapStatusUpdate = MapStatusUpdateFactory.newLatLng(point);
				// 改变地图状态
				baiduMap.setMapStatus(mMapStatusUpdate);
				
				
				BitmapDescriptor bitmap = BitmapDescriptorFactory.fromResource(R.drawable.icon_mark_begin);
				OverlayOptions option = new MarkerOptions().position(point).icon(bitmap);
				baiduMap.addOverlay(option);
				delOption = option;
			} else if (trackPoints.get(i).getType() == 2) {
				// 终点
				BitmapDescriptor bitmap = BitmapDescriptorFactory.fromResource(R.drawable.icon_mark_end);
				OverlayOptions option = new MarkerOptions().position(point).icon(bitmap);
				baiduMap.addOverlay(option);
				delOption = option;
			} else if (trackPoints.get(i).getType() == 3) {
				// 签到
				LatLng center = new LatLng(trackPoints.get(i).getLatitude(), trackPoints.get(i).getLongitude());
				BitmapDescriptor bitmap = BitmapDescriptorFactory.fromResource(R.drawable.icon_mark_sgin);
				OverlayOptions option = new MarkerOptions().position(center).icon(bitmap);
				baiduMap.addOverlay(option);
				// 签到的点不参与轨迹
				continue;
			}
			directionMarkerList.add(point);
			// The list holds at most two points: after an arrow is drawn it restarts with the
			// current point, which becomes the start of the next segment.
			if (directionMarkerList.size() > 1) {
				// 方向标记
				LatLng centerPosition = directionMarkerList.get(0);
				LatLng end = directionMarkerList.get(1);
				// The arrow sits at the plain average of the two coordinates; latitudes 30 and 31
				// give 30.5.
				double center_lat = (centerPosition.latitude + end.latitude) / 2;
				double center_lng = (centerPosition.longitude + end.longitude) / 2;
				LatLng point_center = new LatLng(center_lat, center_lng);
				BitmapDescriptor bitmap = BitmapDescriptorFactory.fromResource(R.drawable.direction_point);
				// GeoPoint takes longitude first, so the arguments are swapped relative to LatLng.
				GeoPoint geoPoint2 = new GeoPoint(end.longitude, end.latitude);
				GeoPoint geoPoint1 = new GeoPoint(centerPosition.longitude, centerPosition.latitude);

				// 旋转角度取方位角的负值
				double rota = -GeoPoint.bearingTo(geoPoint1, geoPoint2);

				// 方向转换 还有锚点的设置
				delOption = new MarkerOptions().position(point_center).icon(bitmap).rotate((float) rota).anchor(0.5f, 0.5f).zIndex(5);
				baiduMap.addOverlay(delOption);
				// 置空 避免与下次计算冲突
				directionMarkerList = new ArrayList<LatLng>();
				directionMarkerList.add(point);

			}
			// Receives, for each point that is not a sign-in, the last option assigned: the arrow
			// if one was drawn, otherwise the start/end marker, otherwise the dot.
			overlayOptions.add(delOption);
			// 显示轨迹
			polylineList.add(point);
		}
		// The line needs at least two points that are not sign-ins. It is dotted and uses the
		// texture from the asset file.
		if (polylineList.size() > 1) {
			BitmapDescriptor bq = BitmapDescriptorFactory.fromAsset("stafftrails_maptrails.png");
			
			 OverlayOptions mOption = new PolylineOptions();
			((PolylineOptions) mOption).color(getResources().getColor(R.color.map_line)).width(10).customTexture(bq).dottedLine(true);
			((PolylineOptions) mOption).points(polylineList);
			 baiduMap.addOverlay(mOption);


		} else if (trackPoints.size() == 1) {
			// 移动到中心地点
			LatLng point = new LatLng(trackPoints.get(0).getLatitude(), trackPoints.get(0).getLongitude());
			// Centres the map only when the whole track is a single point.
			MapStatusUpdate mMapStatusUpdate = MapStatusUpdateFactory.newLatLng(point);
			// 改变地图状态
			baiduMap.setMapStatus(mMapStatusUpdate);

		}

		// Registered after each draw because baiduMap is fetched only in this method.
		baiduMap.setOnMarkerClickListener(new MarkerClickListener());

	}

	class SubordinateClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			// A null list and an empty list both show a toast instead of opening the picker.
			if (subordinates != null && subordinates.size() != 0) {
				Intent intent = new Intent(MapTrackActivity.this, MySubordinatesListActivity.class);
				intent.putExtra("in_intent_data", subordinates);
				MapTrackActivity.this.startActivityForResult(intent, requestCode);
			} else {
				CommonUtils.showToast((Context) MapTrackActivity.this, (CharSequence) "暂无下属列表");
			}

		}

	}

	// 选择下属后的回调
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled pick leaves the title, user and track unchanged.
		if (requestCode == this.requestCode && resultCode == Activity.RESULT_OK) {
			Contact contact = (Contact) data.getSerializableExtra("out_intent_data");
			titleFragment.setTitle(contact.getName() + "的轨迹");
			// 按所选下属重新加载轨迹
			if (contact != null) {

				// alias holds the userId read in parseSubordinates.
				userId = contact.getAlias();
				Calendar calendar = Calendar.getInstance();
				List<NameValuePair> params = new ArrayList<NameValuePair>();
				// Reloads the day the user selected; if none is selected, it loads today.
				if (selectedDate != null) {
					params.add(new BasicNameValuePair("goalDate", selectedDate.year + "-" + selectedDate.month + "-" + selectedDate.day));
				} else {
					params.add(new BasicNameValuePair("goalDate", calendar.get(Calendar.YEAR) + "-" + (calendar.get(Calendar.MONTH) + 1) + "-"
							+ calendar.get(Calendar.DAY_OF_MONTH)));
				}
				params.add(new BasicNameValuePair("goalUserId", userId));
				requestTrackData(ApiConfig.cr, params, LoadType.INIT_VIEW);
			}
		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.v5_activity_maptrack);
		titleFragment = (TitleFragment_Login) this.getSupportFragmentManager().findFragmentById(R.id.title_fragment);
		titleFragment.setTitle("我的轨迹");
		titleFragment.setCommitText("筛选");
		// 移除地图控件的一个默认子视图
		mapView.removeViewAt(1);
		titleFragment.setCommitClickListener(new SubordinateClickListener());
		// 初始化日历
		calendarViews = calendarManager.createCalendarViews(this, 3, new DateSelectListener());
		initViewPager();
		// The map/list container stays hidden until a swipe up or a mode button shows it.
		linear_mapView.setVisibility(View.GONE);

		// 切换日历和地图
		re_clickLative.setOnClickListener( new MapTrackToggleListener(this));
		Calendar calendar = Calendar.getInstance();
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("goalDate", calendar.get(Calendar.YEAR) + "-" + (calendar.get(Calendar.MONTH) + 1) + "-" + calendar.get(Calendar.DAY_OF_MONTH)));
		userId = this.getJYApplication().userInfo.getUserId();
		params.add(new BasicNameValuePair("goalUserId", userId));
		viewMode = MODE_LIST;
		requestTrackData(ApiConfig.cr, params, LoadType.INIT_VIEW);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// MapView's lifecycle is forwarded from the activity's own resume, pause and destroy.
		mapView.onResume();
	}

	@Override
	public void onPause() {
		mapView.onPause();
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		mapView.onDestroy();
		super.onDestroy();
	}
}
