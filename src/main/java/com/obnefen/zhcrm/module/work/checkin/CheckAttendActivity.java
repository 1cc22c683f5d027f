/*
 * Runs the attendance punch screen. onCreate sets up the Baidu location client, the list and the
 * title bar, requests the day's records through CheckAttendInfoCallback, and restores
 * lastPunchTime from UserPreferences. A tap or long press on the punch button goes through punch
 * and then doPunch. With Wi-Fi off, a settings dialog is shown. Within 60 seconds of the last
 * punch, a wait message is shown. Otherwise a loading dialog opens and location starts.
 * BaiduLocationListener stores a usable fix, stops the client and calls uploadCheckIn, which posts
 * the punch with an MD5 digest to CheckAttendSubmitCallback.
 */
package com.obnefen.zhcrm.module.work.checkin;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.obnefen.zhcrm.R;
import com.obnefen.zhcrm.annotation.InjectMultiViews;
import com.obnefen.zhcrm.annotation.InjectView;
import com.obnefen.zhcrm.app.CommonAdapter;
import com.obnefen.zhcrm.app.JYActivity;
import com.obnefen.zhcrm.app.JYApplication;
import com.obnefen.zhcrm.config.ApiConfig;
import com.obnefen.zhcrm.config.AppLog;
import com.obnefen.zhcrm.module.features.title.TitleFragment_Login;
import com.obnefen.zhcrm.net.core.NetUtils;
import com.obnefen.zhcrm.utils.CommonUtils;
import com.obnefen.zhcrm.utils.Md5Util;
import com.obnefen.zhcrm.utils.WifiHelper;
import com.obnefen.zhcrm.utils.dialog.LoadingDialog;
import com.obnefen.zhcrm.utils.prefs.UserPreferences;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 考勤打卡
 */
public class CheckAttendActivity extends JYActivity implements OnClickListener {

	TitleFragment_Login titleFragment;
	/**
	 * The fields and ids arrays are paired by position, so tv_top_warm maps to R.id.tv_top_warm
	 * and so on; the same pair of arrays is repeated unchanged on each of the ten TextView fields
	 * below.
	 */
	@InjectMultiViews(fields = { "tv_top_warm", "tv_weekday", "tv_cur_date", "tv_workin_time",
			"tv_workout_time", "tv_my_check", "tv_workin_am", "tv_workin_pm", "tv_workout_am",
			"tv_workout_pm" }, ids = { R.id.tv_top_warm, R.id.tv_weekday, R.id.tv_cur_date,
			R.id.tv_workin_time, R.id.tv_workout_time, R.id.tv_my_check, R.id.tv_workin_am,
			R.id.tv_workin_pm, R.id.tv_workout_am, R.id.tv_workout_pm }, index = 1)
	TextView tv_top_warm;

	@InjectMultiViews(fields = { "tv_top_warm", "tv_weekday", "tv_cur_date", "tv_workin_time",
			"tv_workout_time", "tv_my_check", "tv_workin_am", "tv_workin_pm", "tv_workout_am",
			"tv_workout_pm" }, ids = { R.id.tv_top_warm, R.id.tv_weekday, R.id.tv_cur_date,
			R.id.tv_workin_time, R.id.tv_workout_time, R.id.tv_my_check, R.id.tv_workin_am,
			R.id.tv_workin_pm, R.id.tv_workout_am, R.id.tv_workout_pm }, index = 1)
	TextView tv_weekday;

	@InjectMultiViews(fields = { "tv_top_warm", "tv_weekday", "tv_cur_date", "tv_workin_time",
			"tv_workout_time", "tv_my_check", "tv_workin_am", "tv_workin_pm", "tv_workout_am",
			"tv_workout_pm" }, ids = { R.id.tv_top_warm, R.id.tv_weekday, R.id.tv_cur_date,
			R.id.tv_workin_time, R.id.tv_workout_time, R.id.tv_my_check, R.id.tv_workin_am,
			R.id.tv_workin_pm, R.id.tv_workout_am, R.id.tv_workout_pm }, index = 1)
	TextView tv_cur_date;

	@InjectMultiViews(fields = { "tv_top_warm", "tv_weekday", "tv_cur_date", "tv_workin_time",
			"tv_workout_time", "tv_my_check", "tv_workin_am", "tv_workin_pm", "tv_workout_am",
			"tv_workout_pm" }, ids = { R.id.tv_top_warm, R.id.tv_weekday, R.id.tv_cur_date,
			R.id.tv_workin_time, R.id.tv_workout_time, R.id.tv_my_check, R.id.tv_workin_am,
			R.id.tv_workin_pm, R.id.tv_workout_am, R.id.tv_workout_pm }, index = 1)
	TextView tv_workin_time;

	@InjectMultiViews(fields = { "tv_top_warm", "tv_weekday", "tv_cur_date", "tv_workin_time",
			"tv_workout_time", "tv_my_check", "tv_workin_am", "tv_workin_pm", "tv_workout_am",
			"tv_workout_pm" }, ids = { R.id.tv_top_warm, R.id.tv_weekday, R.id.tv_cur_date,
			R.id.tv_workin_time, R.id.tv_workout_time, R.id.tv_my_check, R.id.tv_workin_am,
			R.id.tv_workin_pm, R.id.tv_workout_am, R.id.tv_workout_pm }, index = 1)
	private TextView tv_my_check;

	@InjectMultiViews(fields = { "tv_top_warm", "tv_weekday", "tv_cur_date", "tv_workin_time",
			"tv_workout_time", "tv_my_check", "tv_workin_am", "tv_workin_pm", "tv_workout_am",
			"tv_workout_pm" }, ids = { R.id.tv_top_warm, R.id.tv_weekday, R.id.tv_cur_date,
			R.id.tv_workin_time, R.id.tv_workout_time, R.id.tv_my_check, R.id.tv_workin_am,
			R.id.tv_workin_pm, R.id.tv_workout_am, R.id.tv_workout_pm }, index = 1)
	TextView tv_workin_am;

	@InjectMultiViews(fields = { "tv_top_warm", "tv_weekday", "tv_cur_date", "tv_workin_time",
			"tv_workout_time", "tv_my_check", "tv_workin_am", "tv_workin_pm", "tv_workout_am",
			"tv_workout_pm" }, ids = { R.id.tv_top_warm, R.id.tv_weekday, R.id.tv_cur_date,
			R.id.tv_workin_time, R.id.tv_workout_time, R.id.tv_my_check, R.id.tv_workin_am,
			R.id.tv_workin_pm, R.id.tv_workout_am, R.id.tv_workout_pm }, index = 1)
	TextView tv_workin_pm;

	@InjectMultiViews(fields = { "tv_top_warm", "tv_weekday", "tv_cur_date", "tv_workin_time",
			"tv_workout_time", "tv_my_check", "tv_workin_am", "tv_workin_pm", "tv_workout_am",
			"tv_workout_pm" }, ids = { R.id.tv_top_warm, R.id.tv_weekday, R.id.tv_cur_date,
			R.id.tv_workin_time, R.id.tv_workout_time, R.id.tv_my_check, R.id.tv_workin_am,
			R.id.tv_workin_pm, R.id.tv_workout_am, R.id.tv_workout_pm }, index = 1)
	private TextView tv_workout_am;

	@InjectMultiViews(fields = { "tv_top_warm", "tv_weekday", "tv_cur_date", "tv_workin_time",
			"tv_workout_time", "tv_my_check", "tv_workin_am", "tv_workin_pm", "tv_workout_am",
			"tv_workout_pm" }, ids = { R.id.tv_top_warm, R.id.tv_weekday, R.id.tv_cur_date,
			R.id.tv_workin_time, R.id.tv_workout_time, R.id.tv_my_check, R.id.tv_workin_am,
			R.id.tv_workin_pm, R.id.tv_workout_am, R.id.tv_workout_pm }, index = 1)
	private TextView tv_workout_pm;

	@InjectMultiViews(fields = { "tv_top_warm", "tv_weekday", "tv_cur_date", "tv_workin_time",
			"tv_workout_time", "tv_my_check", "tv_workin_am", "tv_workin_pm", "tv_workout_am",
			"tv_workout_pm" }, ids = { R.id.tv_top_warm, R.id.tv_weekday, R.id.tv_cur_date,
			R.id.tv_workin_time, R.id.tv_workout_time, R.id.tv_my_check, R.id.tv_workin_am,
			R.id.tv_workin_pm, R.id.tv_workout_am, R.id.tv_workout_pm }, index = 1)
	TextView tv_workout_time;

	@InjectView(id = R.id.ll_two_layout)
	LinearLayout ll_two_layout;

	@InjectView(id = R.id.rl_four_layout)
	RelativeLayout rl_four_layout;

	@InjectView(id = R.id.lv_check_list)
	ListView lv_check_list;

	@InjectView(id = R.id.ib_check_dk)
	private ImageView ib_check_dk;

	/**
	 * initViews creates this list before building CheckAttendAdapter, and it hands this same list
	 * to the adapter.
	 */
	ArrayList<JSONObject> attendList;
	// 百度定位
	private LocationClient locationClient;
	/**
	 * BaiduLocationListener writes these on every non-null fix, usable or not, and uploadCheckIn
	 * reads them; uploadCheckIn treats both being 0 as no fix.
	 */
	private double latitude;
	private double longitude;
	CommonAdapter<JSONObject> adapter;
	LoadingDialog loadingDialog;

	/**
	 * Epoch millis of the last punch, loaded from UserPreferences in onCreate; a value of 0
	 * switches the cooldown in doPunch off.
	 */
	long lastPunchTime;

	/**
	 * Configures the client but does not start it: GPS on, bd09ll coordinates and a 1000 ms scan
	 * span. Once doPunch calls start(), fixes keep arriving about every second until the listener
	 * calls stop().
	 */
	private void initLocation() {
		locationClient = new LocationClient(this);
		locationClient.registerLocationListener(new BaiduLocationListener());
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true);
		option.setCoorType("bd09ll");
		option.setScanSpan(1000);
		locationClient.setLocOption(option);
	}

	private void initViews() {
		attendList = new ArrayList<JSONObject>();
		tv_my_check.setOnClickListener(this);
		// Tap and long press get two separate PunchClickListener instances, and both end in
		// punch().
		ib_check_dk.setOnLongClickListener(new PunchClickListener());
		ib_check_dk.setOnClickListener(new PunchClickListener());

		// findFragmentById needs the layout already inflated, which onCreate does with
		// setContentView before calling this.
		titleFragment = (TitleFragment_Login) getSupportFragmentManager().findFragmentById(
				R.id.title_fragment);
		titleFragment.setTitle("考勤");
		titleFragment.setHeadBackgroundColor(R.color.head_top_bg);
		titleFragment.setCommitButton("统计", new CheckAttendStatisticsListener(this));
		adapter = new CheckAttendAdapter(this, this, attendList, R.layout.item_attendance_cur_date);
		lv_check_list.setAdapter(adapter);
	}

	WifiManager wifiManager;

	class PunchClickListener implements OnClickListener, OnLongClickListener {

		@Override
		public void onClick(View v) {
			punch();
		}

		@Override
		public boolean onLongClick(View v) {
			// Returning true consumes the long press, so the button does not also deliver a click
			// and punch twice.
			punch();
			return true;
		}
	}

	private void punch() {
		if (wifiManager == null) {
			wifiManager = (WifiManager) getSystemService(Context.WIFI_SERVICE);
		}
		// Only enabled Wi-Fi leads on to doPunch; with it off the user gets the Wi-Fi dialog and
		// location never starts.
		if (wifiManager.isWifiEnabled()) {
			doPunch();
		} else {
			showWifiTip();
		}
	}

	/**
	 * Cooldown between punches in milliseconds: 60 * 1000 = 60000.
	 */
	private long punchInterval = 60 * 1000;// 间隔一分钟

	final void doPunch() {
		// Math.abs keeps the gap positive if the clock has moved back. Example: a last punch 20 s
		// ago gives interval 20000, which is within 60000, so the message asks to wait 60 - 20 =
		// 40 seconds. A lastPunchTime of 0 skips the check.
		long interval = Math.abs(System.currentTimeMillis() - lastPunchTime);
		if (interval <= punchInterval && lastPunchTime != 0) {
			CharSequence msg = "请您在" + (60 - (interval / 1000)) + "秒后再打卡！";
			CommonUtils.showInfoMsg(msg);
		} else {
			// The dialog is held in a field so the location listener and uploadCheckIn can dismiss
			// it; the fix arrives later, in BaiduLocationListener.
			loadingDialog = LoadingDialog.showLoadingDialog(null, "正在打卡");
			locationClient.start();
		}
	}

	public class BaiduLocationListener implements BDLocationListener {
		@Override
		public void onReceiveLocation(BDLocation location) {
			// A null fix is ignored, which leaves the client running and the dialog open until a
			// non-null fix arrives.
			if (null != location) {
				// This buffer only feeds the debug log; GPS fixes add speed and satellite count,
				// and network fixes add the address.
				StringBuffer sb = new StringBuffer(256);
				sb.append("time : ");
				sb.append(location.getTime());
				sb.append("\nerror code : ");
				sb.append(location.getLocType());
				sb.append("\nlatitude : ");
				sb.append(location.getLatitude());
				sb.append("\nlontitude : ");
				sb.append(location.getLongitude());
				sb.append("\nradius : ");
				sb.append(location.getRadius());
				if (location.getLocType() == BDLocation.TypeGpsLocation) {
					sb.append("\nspeed : ");
					sb.append(location.getSpeed());
					sb.append("\nsatellite : ");
					sb.append(location.getSatelliteNumber());
				} else if (location.getLocType() == BDLocation.TypeNetWorkLocation) {
					sb.append("\naddr : ");
					sb.append(location.getAddrStr());
				}
				AppLog.debug(sb.toString());

				latitude = location.getLatitude();
				longitude = location.getLongitude();
				// A coordinate of exactly 0 or Double.MIN_VALUE on either axis counts as a
				// failure. Both branches stop the client so the one-second scan delivers no more
				// fixes, and only the failure branch closes the dialog here.
				if (latitude == 0 || longitude == 0 || latitude == Double.MIN_VALUE
						|| longitude == Double.MIN_VALUE) {
					if (loadingDialog != null) {
						loadingDialog.dismiss();
					}
					locationClient.stop();
					CharSequence msg = "定位失败，请您检查是否开启GPS！";
					CommonUtils.showInfoMsg(msg);
				} else {
					AppLog.debug("定位信息latitude" + latitude + ",longitude" + longitude);
					locationClient.stop();
					uploadCheckIn();
				}
			}
		}
	}

	/**
	 * Copies each object of the response's dataList array into a new list. A missing key or a
	 * non-object entry ends the loop with a printed stack trace, and the objects read so far,
	 * possibly none, are returned.
	 */
	public ArrayList<JSONObject> parseAttendList(JSONObject json) {
		ArrayList<JSONObject> records = new ArrayList<JSONObject>();
		try {
			JSONArray dataArray = json.getJSONArray("dataList");
			for (int i = 0; i < dataArray.length(); i++) {
				JSONObject temp = dataArray.getJSONObject(i);
				records.add(temp);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return records;
	}

	/**
	 * 上考勤
	 */
	public void uploadCheckIn() {
		// This checks only for both axes being 0 together, since the listener has already rejected
		// either one being 0.
		if (longitude == 0 && latitude == 0) {
			CommonUtils.showToastShort(this, "定位失败");
			if (loadingDialog != null)
				loadingDialog.dismiss();
		} else {
			// Local time to the second as 14 digits; the same string goes into the digest and into
			// the timestamp parameter.
			SimpleDateFormat df = new SimpleDateFormat("yyyyMMddHHmmss"); // 设置日期格式
			String timestamp = df.format(new Date());
			String deviceId = UserPreferences.getDeviceId(this);
			List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
			try {
				WifiHelper wifiHelper = new WifiHelper(this.getSelf());
				String moduleName = getDeviceModel();
				String userId = JYApplication.getInstance().userInfo.getUserId();
				double longitude2 = longitude;
				double latitude2 = latitude;
				// A null BSSID throws here, and the catch below only prints the stack trace, so no
				// request is posted. The digest uses the upper-cased BSSID, while the
				// wifiMacAddress parameter sends getBssid() as returned.
				String wifiMacAddress = wifiHelper.getBssid().toUpperCase();
				// The digest input is userId, longitude, latitude, deviceId, model, timestamp and
				// BSSID, joined with no separator and with the doubles in Double.toString form.
				// Reordering the pieces or changing any value's text form changes the digest.
				String encodeData = Md5Util.md5(userId + longitude2 + latitude2 + deviceId
						+ moduleName + timestamp + wifiMacAddress);
				nameValuePairs.add(new BasicNameValuePair("encodeData", encodeData));
				nameValuePairs.add(new BasicNameValuePair("deviceName", moduleName));
				// coordX carries longitude and coordY carries latitude, both in the bd09ll system
				// set in initLocation.
				nameValuePairs.add(new BasicNameValuePair("coordX", longitude + ""));
				nameValuePairs.add(new BasicNameValuePair("coordY", latitude + ""));
				nameValuePairs.add(new BasicNameValuePair("deviceId", deviceId));
				nameValuePairs.add(new BasicNameValuePair("timestamp", timestamp + ""));
				nameValuePairs.add(new BasicNameValuePair("isNews", "1"));
				nameValuePairs.add(new BasicNameValuePair("wifiMacAddress", wifiHelper.getBssid()));
				// Uses the NoProgress variant, unlike loadCheckList; the reply goes to
				// CheckAttendSubmitCallback, which holds this activity.
				NetUtils.postAsyncNoProgress(ApiConfig.SUBMIT_CHECK_IN_URL, nameValuePairs,
						new CheckAttendSubmitCallback(this));

			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	public void loadCheckList() {
		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		// The request has no parameters; CheckAttendInfoCallback receives the reply along with
		// this activity.
		NetUtils.postAsync(ApiConfig.ATTEND_INFO_URL, nameValuePairs, new CheckAttendInfoCallback(this));
	}

	public String getDeviceModel() {
		return android.os.Build.MODEL;
	}

	Handler attendHandler = new CheckAttendHandler(this);

	public void showWifiTip() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(R.string.String_wifi_tip_title);
		builder.setMessage(R.string.String_wifi_tip_content);
		// The negative button leads to CheckAttendWifiListener and the positive one to
		// CheckAttendDismissListener, and both get this activity.
		builder.setNegativeButton(R.string.btn_set_wifi, new CheckAttendWifiListener(this));
		builder.setPositiveButton(R.string.btn_continue, new CheckAttendDismissListener(this));
		builder.show();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_my_check:
			startActivity(new Intent(this, MyCheckListActivity.class));
			break;
		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout is set first so that view lookups and the title fragment resolve.
		// locationClient is created here because doPunch calls start() on it without a null check.
		setContentView(R.layout.activity_check_attend_layout);
		noCardLayout = (LinearLayout) findViewById(R.id.lin_no_card);
		initLocation();
		initViews();
		loadCheckList();
		// Read after setup, so the cooldown in doPunch measures from the stored time instead of 0.
		lastPunchTime = UserPreferences.getLatestCheckInTime();
	}

	LinearLayout noCardLayout;

	@Override
	protected void onResume() {
		super.onResume();
		if (needPunchOnResume) {
			// The flag is cleared before doPunch, so one request produces one punch attempt even
			// if onResume runs again.
			needPunchOnResume = false;
			doPunch();
		}
	}

	/**
	 * Package-visible; in this class only onResume reads and clears it.
	 */
	boolean needPunchOnResume = false;

	@Override
	protected void onDestroy() {
		// Stops location updates if a punch was still waiting for a fix when the screen is
		// destroyed.
		if (locationClient != null) {
			locationClient.stop();
		}
		super.onDestroy();
	}
}
