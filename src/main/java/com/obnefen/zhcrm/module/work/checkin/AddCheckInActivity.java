/*
 * Runs a check-in: a tap or long press on the check button first checks that Wi-Fi is on, then
 * enforces a minimum gap since the last check-in, shows a loading dialog and starts the Baidu
 * location client. The location listener stops the client after its first non-null result. A
 * usable fix is uploaded as a request signed with MD5; a failed fix closes the dialog. If Wi-Fi is
 * off, a tip dialog is shown instead, and onResume restarts the check-in when checkInPending is
 * set. The record list below is paged through CheckInRecordAdapter using the filter dates.
 */
package com.obnefen.zhcrm.module.work.checkin;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.ImageButton;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.obnefen.zhcrm.R;
import com.obnefen.zhcrm.annotation.InjectView;
import com.obnefen.zhcrm.app.JYActivity;
import com.obnefen.zhcrm.app.JYApplication;
import com.obnefen.zhcrm.bean.PositionLabel;
import com.obnefen.zhcrm.config.ApiConfig;
import com.obnefen.zhcrm.config.AppLog;
import com.obnefen.zhcrm.module.features.title.TitleFragment_Login;
import com.obnefen.zhcrm.net.core.NetUtils;
import com.obnefen.zhcrm.utils.CommonUtils;
import com.obnefen.zhcrm.utils.Md5Util;
import com.obnefen.zhcrm.utils.WifiHelper;
import com.obnefen.zhcrm.utils.dialog.LoadingDialog;
import com.obnefen.zhcrm.utils.prefs.UserPreferences;
import com.obnefen.zhcrm.widget.listview.RecordListview;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class AddCheckInActivity extends JYActivity {

	// 定位纬度
	private double latitude;
	/**
	 * Written by the location listener and read by uploadCheckIn; zero in both coordinates counts
	 * as no fix.
	 */
	private double longitude;

	CheckInRecordAdapter recordAdapter;

	/**
	 * Passed unchanged to loadPage; on the first load in initRecordList both still hold their
	 * default null.
	 */
	String filterDateStart;
	String filterDateEnd;

	LoadingDialog progressDialog;

	Dialog filterDialog;

	DatePicker datePicker;
	CheckBox filterCheckBox;

	WifiManager wifiManager;

	// 打卡按钮
	@InjectView(id = R.id.ib_check)
	private ImageButton ib_check;

	// 打卡记录
	@InjectView(id = R.id.lv_record)
	RecordListview lv_record;
	ArrayList<PositionLabel> records = new ArrayList<PositionLabel>();

	private LocationClient locationClient;
	/**
	 * Minimum gap between check-ins, 60000 ms (60 s); the countdown in startCheckIn also assumes
	 * 60 seconds.
	 */
	private long checkInIntervalMillis = 60000;
	/**
	 * Loaded from preferences in onCreate; 0 means no earlier check-in and skips the interval
	 * check.
	 */
	long lastCheckInTime;

	/**
	 * A single listener instance serves both the confirm and cancel buttons of the filter dialog.
	 */
	private View.OnClickListener clickListener = new DatePickerClickListener(this);

	public class LocationReceiver implements BDLocationListener {

		@Override
		public void onReceiveLocation(BDLocation location) {
			// A null result is ignored without stopping the client, so the next periodic result is
			// still delivered.
			if (location == null) {
				return;
			}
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
			AppLog.log(sb.toString());
			latitude = location.getLatitude();
			longitude = location.getLongitude();
			// A fix is accepted only when neither coordinate is 0 or Double.MIN_VALUE; anything
			// else is handled as a failed fix.
			if (latitude != 0 && longitude != 0 && latitude != Double.MIN_VALUE && longitude != Double.MIN_VALUE) {
				AppLog.log("定位信息" + "latitude" + latitude + ",longitude" + longitude);
				// The client reports every 1000 ms, so it is stopped before uploading; this way
				// each start produces at most one upload.
				locationClient.stop();
				uploadCheckIn();
			} else {
				// On a failed fix the loading dialog shown by startCheckIn is closed here, and the
				// client is stopped.
				locationClient.stop();
				if (progressDialog != null) {
					progressDialog.dismiss();
				}
				CommonUtils.showInfoMsg((CharSequence) "定位失败，请在权限管家检查云帆定位权限是否开启");
			}
		}

	}

	private void initLocation() {
		locationClient = new LocationClient(this);
		locationClient.registerLocationListener(new LocationReceiver());
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true);
		// Coordinates come back in the bd09ll system and are sent as-is as coordX and coordY.
		option.setCoorType("bd09ll");
		// Asks for periodic results every 1000 ms until stop is called.
		option.setScanSpan(1000);
		locationClient.setLocOption(option);
	}

	private void initTitle() {
		// The cast requires the fragment in R.id.title_fragment to be a TitleFragment_Login.
		TitleFragment_Login fragment = (TitleFragment_Login) getSupportFragmentManager().findFragmentById(R.id.title_fragment);
		fragment.setTitle("考勤打卡");
		fragment.setCommitText("筛选");
		fragment.setCommitClickListener(new TitleFilterClickListener(this));
	}

	private void initRecordList() {
		lv_record.clearDefaultSelector();
		lv_record.setHeadRefresh(true);
		lv_record.setBottomRefresh(true);
		lv_record.setListviewListener(new RecordListListener(this));
		// The adapter gets checkInHandler, which is assigned in the field initialiser and therefore
		// already set when onCreate runs.
		recordAdapter = new CheckInRecordAdapter(getSelf(), records, checkInHandler);
		lv_record.setDividerHeight(0);
		lv_record.setAdapter(recordAdapter);
		recordAdapter.loadPage(true, filterDateStart, filterDateEnd);
	}

	public void showFilterDialog() {

		filterDialog = new Dialog(getSelf(), R.style.Style_Dialog);
		View dialogContetntView = getLayoutInflater().inflate(R.layout.v5_filtrate_dialog, null);
		int scrWidth = getResources().getDisplayMetrics().widthPixels;
		// The dialog is three fifths of the screen width; for example, 1080 px gives 648 px.
		ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(scrWidth * 3 / 5, ViewGroup.LayoutParams.WRAP_CONTENT);
		filterDialog.setContentView(dialogContetntView, params);
		filterCheckBox = (CheckBox) filterDialog.findViewById(R.id.cb_filtrate);
		filterCheckBox.setVisibility(View.GONE);
		datePicker = (DatePicker) filterDialog.findViewById(R.id.dp_date);
		if (datePicker != null) {
			((ViewGroup) ((ViewGroup) datePicker.getChildAt(0)).getChildAt(0)).getChildAt(2).setVisibility(View.GONE);
		}
		Calendar mCalendar = Calendar.getInstance();
		int year = mCalendar.get(Calendar.YEAR);
		int month = mCalendar.get(Calendar.MONTH) + 1;
		datePicker.init(year, month, 0, null);
		TextView tv_title = (TextView) filterDialog.findViewById(R.id.tv_title);
		tv_title.setText(R.string.filetrate_dialog_title);
		Button positiveButton = (Button) filterDialog.findViewById(R.id.positiveButton);
		positiveButton.setOnClickListener(clickListener);
		Button cancelButton = (Button) filterDialog.findViewById(R.id.cancelButton);
		cancelButton.setOnClickListener(clickListener);
		filterDialog.show();
	}

	public void uploadCheckIn() {

		// Only the both-zero case is rejected here; the listener has already filtered other bad
		// fixes.
		if (longitude == 0 && latitude == 0) {
			CommonUtils.showToastShort(this, "定位失败");
			if (progressDialog != null) {
				progressDialog.dismiss();
			}
		} else {
			// The 14-digit local-time stamp goes into both the signature and the timestamp
			// parameter, so the two must match.
			String timestamp = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date());
			String deviceId = UserPreferences.getDeviceId(this);
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			try {

				WifiHelper wifiHelper = new WifiHelper(getSelf());
				String deviceName = getDeviceModel();
				String key = JYApplication.getInstance().userInfo.getKey();
				// Local copies ensure the signature and the parameters use the same coordinate
				// values.
				double longitude = this.longitude;
				double latitude = this.latitude;

				// The signature uses the upper-cased BSSID, while wifiMacAddress below sends the
				// value exactly as getBssid returns it.
				String wifiMacAddr = wifiHelper.getBssid().toUpperCase();
				// The order is key, longitude, latitude, deviceId, deviceName, timestamp, BSSID,
				// with doubles appended in their default string form; the receiver has to rebuild
				// this exact string to verify it.
				String encode = Md5Util.md5(key + longitude + latitude + deviceId + deviceName + timestamp + wifiMacAddr);
				params.add(new BasicNameValuePair("encodeData", encode));
				params.add(new BasicNameValuePair("deviceName", deviceName));
				params.add(new BasicNameValuePair("coordX", longitude + ""));
				params.add(new BasicNameValuePair("coordY", latitude + ""));
				params.add(new BasicNameValuePair("deviceId", deviceId));
				params.add(new BasicNameValuePair("timestamp", timestamp + ""));
				params.add(new BasicNameValuePair("isNews", "1"));
				params.add(new BasicNameValuePair("wifiMacAddress", wifiHelper.getBssid()));

				// This call adds no progress indicator of its own; the loading dialog opened in
				// startCheckIn is still showing at this point.
				NetUtils.postAsyncNoProgress(ApiConfig.CHECK_IN_URL, params, new AddCheckInCallback(this));

			} catch (Exception e) {
				// Any exception while building the request ends up here, and no request is sent.
				e.printStackTrace();

			}

		}
	}

	public String getDeviceModel() {

		return Build.MODEL;
	}

	/**
	 * A tap and a long press both lead to the same Wi-Fi check; the long press returns true so it
	 * does not also fire a click.
	 */
	class CheckInClickListener implements View.OnClickListener, View.OnLongClickListener {

		@Override
		public void onClick(View v) {
			onCheckInClicked();
		}

		@Override
		public boolean onLongClick(View v) {
			onCheckInClicked();
			return true;
		}

	}

	/**
	 * 检查WiFi状态后开始打卡
	 */
	private void onCheckInClicked() {
		// 提示开启WiFi
		if (wifiManager == null) {
			// The Wi-Fi service is looked up once and then reused.
			wifiManager = (WifiManager) getSystemService(Context.WIFI_SERVICE);
		}
		if (wifiManager.isWifiEnabled()) {
			startCheckIn();
		} else {
			showWifiTipDialog();
		}
	}

	/**
	 * Read and cleared in onResume to resume a check-in after the user returns from the tip
	 * dialog's Wi-Fi action.
	 */
	boolean checkInPending = false;

	final void startCheckIn() {
		// abs keeps the difference positive even if the clock has moved backwards.
		long timeDiff = Math.abs(System.currentTimeMillis() - lastCheckInTime);
		// Example: the last check-in was 20 s ago, so timeDiff is 20000 ms, which is ≤ 60000;
		// second is 60 − 20 = 40 and the check-in is refused.
		if (timeDiff <= checkInIntervalMillis && lastCheckInTime != 0) {
			long second = 60 - (timeDiff / 1000);
			CommonUtils.showInfoMsg((CharSequence) ("请您在" + second + "秒后再打卡！"));
		} else {
			progressDialog = LoadingDialog.showLoadingDialog(null, "正在打卡");
			// The result arrives in LocationReceiver, which stops the client and then either
			// uploads or dismisses the dialog.
			locationClient.start();
		}
	}

	public void showWifiTipDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(R.string.String_wifi_tip_title);
		builder.setMessage(R.string.String_wifi_tip_content);
		// The negative button leads to Wi-Fi settings and the positive button continues; both
		// handlers are separate classes.
		builder.setNegativeButton(R.string.btn_set_wifi, new AddCheckInWifiListener(this));
		builder.setPositiveButton(R.string.btn_continue, new AddCheckInDismissListener(this));
		builder.show();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.v5_activity_checkin);
		initTitle();
		// initLocation must run before the button listeners are set, so that locationClient is not
		// null when startCheckIn runs.
		initLocation();
		initRecordList();
		ib_check.setOnLongClickListener(new CheckInClickListener());
		ib_check.setOnClickListener(new CheckInClickListener());
		lastCheckInTime = UserPreferences.getLatestCheckInTime();
	}

	@Override
	protected void onDestroy() {
		if (locationClient != null) {
			locationClient.stop();
		}
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The flag is cleared first so the resumed check-in runs only once.
		if (checkInPending) {// 开启WiFi返回后触发
			checkInPending = false;
			startCheckIn();
		}
	}

	private Handler checkInHandler = new AddCheckInHandler(this);
}
