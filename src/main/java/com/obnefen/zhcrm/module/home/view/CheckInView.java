/*
 * Home-page card that checks the user in. A tap runs checkIn, which either proceeds when Wi-Fi is
 * on or shows a prompt. doCheckIn then enforces a cooldown and starts Baidu location,
 * LocationListener hands a usable fix to uploadLocation, and uploadLocation signs the coordinates,
 * device data and Wi-Fi BSSID with an MD5 hash and posts them. CheckInCallback then redraws the
 * time slots. lastCheckInTime and loadingDialog are shared with the callback and the dialog
 * listeners, and wifiManager is shared with WifiDialogListener.
 */
package com.obnefen.zhcrm.module.home.view;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.obnefen.zhcrm.R;
import com.obnefen.zhcrm.app.JYApplication;
import com.obnefen.zhcrm.config.ApiConfig;
import com.obnefen.zhcrm.config.AppLog;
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
 * 工作首页打卡view
 */
public class CheckInView extends LinearLayout {

	/**
	 * Created once in initLocation and reused: doCheckIn starts it for each check-in, and
	 * onReceiveLocation stops it.
	 */
	private LocationClient locationClient;
	private double latitude, longitude;
	/**
	 * Minimum gap between check-ins in milliseconds; doCheckIn divides it by 1000 for the wait
	 * message.
	 */
	private long checkInIntervalMs = 60 * 1000; // 默认打卡间隔（毫秒）
	private boolean isChecking = false;         // 是否正在打卡
	/**
	 * Epoch milliseconds of the last successful check-in, where 0 means none. It is loaded from
	 * UserPreferences in initView and updated by CheckInCallback.
	 */
	long lastCheckInTime;
	/**
	 * Set by doCheckIn and dismissed either by the location-failure branch or by CheckInCallback,
	 * which is why it is package-visible.
	 */
	LoadingDialog loadingDialog;
	/**
	 * Fetched lazily in checkIn. WifiDialogListener reads it, and it is non-null only after
	 * checkIn has run.
	 */
	WifiManager wifiManager;

	/**
	 * 必须带两个参数的构造方法
	 */
	public CheckInView(Context context) {
		super(context);
		initView();
	}

	public CheckInView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();
	}

	public CheckInView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		initView();
	}

	/**
	 * 初始化百度地图定位
	 */
	private void initLocation() {
		// 1.创建LocationClient对象
		locationClient = new LocationClient(getContext());

		// 2.注册定位监听器，在定位请求发送后，根据监听器得到定位结果
		locationClient.registerLocationListener(new LocationListener());

		// 3.配置定位SDK参数
		// 设置定位参数
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true); // 打开gps
		option.setCoorType("bd09ll"); // 设置坐标类型 bd09ll该类型为百度高精度经纬度
		// 设置扫描间隔，单位为毫秒。当<1000时候，定时定位无效
		option.setScanSpan(1000);
		// With a 1000 ms scan span the client keeps reporting until it is stopped.
		// onReceiveLocation stops it after its first non-null result, good or bad, so each
		// check-in uses one fix.
		locationClient.setLocOption(option);
	}

	/**
	 * Wi-Fi state is checked first; uploadLocation later includes the access point BSSID. With
	 * Wi-Fi off, showWifiTip lets the user either turn it on or continue anyway.
	 */
	final void checkIn() {
		if (wifiManager == null) {
			wifiManager = (WifiManager) getContext().getSystemService(Context.WIFI_SERVICE);
		}

		if (wifiManager.isWifiEnabled()) {
			doCheckIn();
		} else {
			showWifiTip();
		}
	}

	/**
	 * 启动百度地图定位
	 */
	final void doCheckIn() {
		// Math.abs makes a clock that was set back count as elapsed time. Example: a check-in 20 s
		// ago gives diff 20000, which is within 60000, so the message asks the user to wait 60 -
		// 20 = 40 seconds. When lastCheckInTime is 0 the cooldown is skipped.
		long diff = Math.abs(System.currentTimeMillis() - lastCheckInTime);
		if (diff <= checkInIntervalMs && lastCheckInTime != 0) {
			CommonUtils.showInfoMsg("请您在" + (checkInIntervalMs / 1000 - (diff / 1000)) + "秒后再打卡！");
			return;
		}
		// The dialog is shown before location starts and stays up until the failure branch or
		// CheckInCallback closes it.
		loadingDialog = LoadingDialog.showLoadingDialog(null, "正在打卡");
		// 4.调用start方法开始定位并发送定位请求
		locationClient.start();
	}

	/**
	 * 百度地图定位监听
	 */
	public class LocationListener implements BDLocationListener {
		/**
		 * Called by the location client. It logs the fix details, then either uploads or reports
		 * failure; both branches stop the client.
		 */
		@Override
		public void onReceiveLocation(BDLocation location) {
			if (location == null)
				return;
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
			// GPS fixes also log speed and satellite count, and network fixes log the address.
			// Other types log only the common fields.
			if (location.getLocType() == BDLocation.TypeGpsLocation) {
				sb.append("\nspeed : ");
				sb.append(location.getSpeed());
				sb.append("\nsatellite : ");
				sb.append(location.getSatelliteNumber());
			} else if (location.getLocType() == BDLocation.TypeNetWorkLocation) {
				sb.append("\naddr : ");
				sb.append(location.getAddrStr());
			}
			AppLog.log(sb.toString());
			// Stored in fields so uploadLocation can read them without parameters.
			latitude = location.getLatitude();
			longitude = location.getLongitude();
			// A zero or Double.MIN_VALUE coordinate counts as no fix. In that case the client
			// is stopped and the user is asked to check GPS.
			if (latitude != 0.0 && longitude != 0.0 && latitude != Double.MIN_VALUE && longitude != Double.MIN_VALUE) {
				AppLog.log("定位信息latitude" + latitude + ",longitude" + longitude);
				// Stopping before the upload ends periodic scanning, so the same tap cannot start
				// a second upload.
				locationClient.stop();
				// 坐标和Mac地址
				uploadLocation();

			} else {
				locationClient.stop();
				if (loadingDialog != null) {
					loadingDialog.dismiss();
				}
				CommonUtils.showInfoMsg("定位失败，请您检查是否开启GPS！");
			}
		}
	}

	/**
	 * Inflates the card at full screen width, restores the last check-in time, configures location
	 * and wires the check-in button. Every constructor calls it.
	 */
	public void initView() {
		DisplayMetrics screenDm = getResources().getDisplayMetrics();
		LayoutInflater inflater = LayoutInflater.from(getContext());
		View view = inflater.inflate(R.layout.tab_homepage_checkin, null);
		addView(view);
		// The params are non-null because addView gave the child default LinearLayout params.
		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) view.getLayoutParams();
		params.width = screenDm.widthPixels;
		view.setLayoutParams(params);
		// Read before the button is wired, so the cooldown already applies to the first tap.
		lastCheckInTime = UserPreferences.getLatestCheckInTime();
		// 初始化百度地图定位
		initLocation();
		((ImageButton) findViewById(R.id.ib_check)).setOnClickListener(new CheckInClickListener(this));

	}

	/**
	 * Draws one check-in slot. Status 1 and status 2 each get their own drawable and text colour,
	 * and any other value gets a third. The icon sits left of dateStr at its minimum size, with 10
	 * px of padding.
	 */
	public void setStatusView(TextView tv, int status, String dateStr) {
		Drawable checkInOutDrawable = null;
		if (status == 1) {
			checkInOutDrawable = getContext().getResources().getDrawable(R.drawable.icon_checkin_gray);
			tv.setTextColor(Color.parseColor("#b3b3b3"));
		} else if (status == 2) {
			checkInOutDrawable = getContext().getResources().getDrawable(R.drawable.icon_checkin_red);
			tv.setTextColor(Color.parseColor("#e68076"));
		} else {
			checkInOutDrawable = getContext().getResources().getDrawable(R.drawable.icon_checkin_green);
			tv.setTextColor(Color.parseColor("#63d2a7"));
		}
		// 设置图片宽高
		checkInOutDrawable.setBounds(0, 0, checkInOutDrawable.getMinimumWidth(), checkInOutDrawable.getMinimumHeight());
		tv.setVisibility(View.VISIBLE);
		// setCompoundDrawables uses the drawable's current bounds, which is why setBounds runs
		// first; a drawable with no bounds set would not show.
		tv.setCompoundDrawables(checkInOutDrawable, null, null, null);
		tv.setCompoundDrawablePadding(10);
		tv.setText(dateStr);
	}

	/**
	 * 上传坐标和Mac地址进行打卡
	 */
	public void uploadLocation() {

		// Only the case where both coordinates are zero is rejected here. The listener has already
		// filtered out zero and Double.MIN_VALUE values before calling.
		if (longitude == 0.0 && latitude == 0.0) {
			CommonUtils.showToastShort(getContext(), "定位失败");
		} else {
			// Local time as 14 digits, from year down to second. It is sent both as a plain field
			// and inside the hash.
			SimpleDateFormat timeFormat = new SimpleDateFormat("yyyyMMddHHmmss");
			String timestamp = timeFormat.format(new Date());
			String deviceId = UserPreferences.getDeviceId(getContext());
			List<NameValuePair> dataList = new ArrayList<NameValuePair>();
			// 存上传的mac地址
			try {
				WifiHelper whelper = new WifiHelper(getContext());
				String deviceName = getDeviceModel();
				String key = JYApplication.getInstance().userInfo.getKey();
				// MD5 of the user key, longitude, latitude, device id, model, timestamp and
				// upper-cased BSSID, concatenated in that order with no separators. Every one of
				// these except the key is also sent as a plain field, with the BSSID in its
				// original case, so changing the order or the casing changes the hash.
				String encodeData = Md5Util.md5(key + longitude + latitude + deviceId + deviceName + timestamp
						+ whelper.getBssid().toUpperCase());
				dataList.add(new BasicNameValuePair("encodeData", encodeData));
				dataList.add(new BasicNameValuePair("deviceName", deviceName));
				// coordX carries longitude and coordY carries latitude, each formatted with Java's
				// default double-to-string conversion.
				dataList.add(new BasicNameValuePair("coordX", longitude + ""));
				dataList.add(new BasicNameValuePair("coordY", latitude + ""));
				dataList.add(new BasicNameValuePair("deviceId", deviceId));
				dataList.add(new BasicNameValuePair("timestamp", timestamp + ""));
				dataList.add(new BasicNameValuePair("isNews", "1"));
				dataList.add(new BasicNameValuePair("wifiMacAddress", whelper.getBssid()));
				// Posted without its own progress indicator; the loadingDialog from doCheckIn
				// covers the wait until CheckInCallback closes it.
				NetUtils.postAsyncNoProgress(ApiConfig.CHECK_IN_URL, dataList, new CheckInCallback(this));
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 显示wifi提示dialog
	 */
	public void showWifiTip() {
		AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
		builder.setTitle(R.string.String_wifi_tip_title);
		builder.setMessage(R.string.String_wifi_tip_content);
		// The negative button tries to turn Wi-Fi on through WifiDialogListener. The positive
		// button continues the check-in without Wi-Fi through DialogListener.
		builder.setNegativeButton(R.string.btn_set_wifi, new WifiDialogListener(this));
		builder.setPositiveButton(R.string.btn_continue, new DialogListener(this));
		builder.show();
	}

	/**
	 * 获取机型
	 */
	public String getDeviceModel() {
		return android.os.Build.MODEL;
	}

	/**
	 * Maps the server's time slots onto four TextViews. With exactly two entries, amBeginMap goes
	 * to the left begin view and any other name to the right begin view. Otherwise amBeginMap,
	 * amEndMap and pmBeginMap fill left begin, right begin and left end, and any other name fills
	 * right end. Example: amBeginMap, amEndMap and pmEndMap fill left begin, right begin and right
	 * end, and leave left end untouched.
	 */
	public void setCheckInTime(JSONArray timeArray) throws JSONException {
		if (timeArray != null) {
			final TextView tvleftBegin = (TextView) findViewById(R.id.tv_leftBegin);
			final TextView tvleftEnd = (TextView) findViewById(R.id.tv_leftEnd);
			final TextView tvRightBegin = (TextView) findViewById(R.id.tv_RightBegin);
			final TextView tvRightEnd = (TextView) findViewById(R.id.tv_RightEnd);

			for (int j = 0; j < timeArray.length(); j++) {
				JSONObject dateJson = timeArray.getJSONObject(j);
				// A missing status reads as 0, which setStatusView treats like any value other
				// than 1 or 2.
				int status = dateJson.optInt("status");
				String dateStr = dateJson.optString("date");
				String timeName = dateJson.optString("timeName");
				if (timeArray.length() == 2) {
					if ("amBeginMap".equals(timeName)) {
						setStatusView(tvleftBegin, status, dateStr);
					} else {
						setStatusView(tvRightBegin, status, dateStr);
					}
				} else {
					if ("amBeginMap".equals(timeName)) {
						setStatusView(tvleftBegin, status, dateStr);
					} else if ("amEndMap".equals(timeName)) {
						setStatusView(tvRightBegin, status, dateStr);
					} else if ("pmBeginMap".equals(timeName)) {
						setStatusView(tvleftEnd, status, dateStr);
					} else {
						setStatusView(tvRightEnd, status, dateStr);
					}
				}
			}

		}
	}

	/**
	 * This and the following setters are hooks for the host; each looks its view up by id in the
	 * inflated layout.
	 */
	public void setRefreshClick(OnClickListener listener) {
		ImageView iv_refresh = (ImageView) findViewById(R.id.iv_refresh);
		iv_refresh.setOnClickListener(listener);
	}

	/**
	 * Card header of the home page: title with the card's icon on its left.
	 */
	public void setTitleAndIcon(String title, int iconRes) {
		TextView tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title.setText(title);
		tv_title.setCompoundDrawablesWithIntrinsicBounds(iconRes, 0, 0, 0);
	}

	public void setBottomButton(String text, OnClickListener listener) {
		TextView tv_bottom = (TextView) findViewById(R.id.tv_bottom_content);
		tv_bottom.setText(text);
		tv_bottom.setOnClickListener(listener);
	}

	/**
	 * Ends a refresh: the refresh icon loses any animation it was given.
	 */
	public void stopRefresh() {
		findViewById(R.id.iv_refresh).clearAnimation();
	}
}
