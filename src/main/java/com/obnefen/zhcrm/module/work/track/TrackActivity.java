/*
 * Runs a field sign-in screen that reads the device position through the Baidu location client and
 * posts it as a track point to the server. Sign-in results from launched activities, a stop-track
 * broadcast and the saved tracking status decide which of the start and stop buttons is active.
 * The fields xIndex, yIndex and address hold the latest fix, and locateState marks that a sign-in
 * is waiting for one. uploadTrack clears that waiting state and sends the point. onResume rebuilds
 * the tip text, including the daily close time and two clickable phrases.
 */
package com.obnefen.zhcrm.module.work.track;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.Spanned;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.AbsoluteSizeSpan;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.obnefen.zhcrm.R;
import com.obnefen.zhcrm.config.ApiConstants;
import com.obnefen.zhcrm.config.Logger;
import com.obnefen.zhcrm.config.ResourceUtils;
import com.obnefen.zhcrm.annotation.InjectMultiViews;
import com.obnefen.zhcrm.app.JYActivity;
import com.obnefen.zhcrm.app.JYApplication;
import com.obnefen.zhcrm.module.features.title.TitleFragment_Login;
import com.obnefen.zhcrm.net.core.NetRequest;
import com.obnefen.zhcrm.utils.prefs.UserPreferences;
import com.obnefen.zhcrm.net.core.NetUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

public class TrackActivity extends JYActivity {
	@InjectMultiViews(
			fields = { "tv_tip", "tv_more" },
			ids = { R.id.tv_tip, R.id.tv_more }, 
			index = 1)
	private TextView tv_more, tv_tip;
	@InjectMultiViews(
			fields = { "btn_start", "btn_stop", "bt_sign" },
			ids = { R.id.btn_start, R.id.btn_stop, R.id.bt_sign }, 
			index = 2)
	Button btn_start, btn_stop;
	@InjectMultiViews(
			fields = { "btn_start", "btn_stop", "bt_sign" },
			ids = { R.id.btn_start, R.id.btn_stop, R.id.bt_sign }, 
			index = 2)
	private Button bt_sign;
	
	LocationClient locationClient;
	private View.OnClickListener clickListener = new ClickHandler(this);
	
	@SuppressLint("SimpleDateFormat")
	public void uploadTrack(final boolean isStartTrack) {
		try {
			// Any pending sign-in is settled here, so the loading dialog shown while waiting for a
			// fix is closed before sending.
			if (locateState != -1) {
				JYApplication.getInstance().dismissLoading();
				locateState = -1;
			}
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("x_index", xIndex);
			jsonObject.put("y_index", yIndex);
			jsonObject.put("addTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
			jsonObject.put("address", TextUtils.isEmpty(address) ? "" : address);
			jsonObject.put("type", isStartTrack ? 1 : 2);
			jsonObject.put("isGps", 0);
			
			List<NameValuePair> parameters = new ArrayList<NameValuePair>();
			JSONArray string = new JSONArray();
			string.put(jsonObject);
			parameters
					.add(new BasicNameValuePair("trackArray", string.toString()));

			NetUtils.postAsync(ApiConstants.trackUrl, parameters,
					new UploadCallback(this, isStartTrack));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	void startLocating(Context context) {
		// Each call creates and starts a new client, so callers first check that locationClient is
		// null to avoid running two at once.
		locationClient = new LocationClient(context);
		locationClient.registerLocationListener(new LocationListener(this));
		LocationClientOption option = new LocationClientOption();
		option.setAddrType("all");// 返回的定位结果包含地址信息
		option.setOpenGps(true);// 打开GPS
		option.setCoorType("bd09ll"); // 设置百度坐标
		option.setScanSpan(1000);// 1000毫秒定位一次
		locationClient.setLocOption(option);
		locationClient.start();
	}
	
	final boolean hasValidLocation() {
		// Double.MIN_VALUE is the smallest positive double, not a negative one. The initial (-1,
		// -1) therefore passes this test, which is why the punch branch also checks for -1.
		return !((xIndex == 0 && yIndex == 0) || xIndex == Double.MIN_VALUE || yIndex == Double.MIN_VALUE);
	}
	
	final void stopLocating() {
		// Safe to call more than once. Clearing the field lets a later sign-in start a fresh
		// client.
		if (locationClient != null)  {
			locationClient.stop();
			locationClient = null;
			Logger.log("close baidu loaction");
		}
	}
	
	private void setupViews() {
		// A LinkMovementMethod is needed so the clickable spans set in onResume receive taps.
		tv_tip.setMovementMethod(LinkMovementMethod.getInstance());
		
		tv_more.setOnClickListener(clickListener);
		btn_start.setOnClickListener(clickListener);
		btn_stop.setOnClickListener(clickListener);
		bt_sign.setOnClickListener(clickListener);
		
		// While tracking is on, start is greyed out and disabled and stop gets the red style.
		// Otherwise only stop is disabled.
		if (UserPreferences.getTrackStatus()) {
			btn_start.setBackgroundResource(R.drawable.btn_bg_grey);
			btn_start.setTextColor(getResources().getColor(R.color.color_3));
			btn_start.setClickable(false);
			
			btn_stop.setBackgroundResource(R.drawable.btn_bg_red_seletor);
			btn_stop.setTextColor(getResources().getColor(R.color.white));
		} else {
			btn_stop.setClickable(false);
		}
	}
	
	private static final short RC_SIGNIN_ONDUTY = 1;
	private static final short RC_SIGNIN_PUNCH = 2;
	
	/**
	 * -1 marks "no fix received yet".
	 */
	double xIndex = -1;
	double yIndex = -1;
	String address = null;
	
	/**
	 * -1 means no sign-in is waiting for a location. Any other value means one is waiting.
	 */
	int locateState = -1;
	
	@Override
	public void onBroadcastReceived(Context context, Intent intent) {
		super.onBroadcastReceived(context, intent);
		// The action is compared case-insensitively. The buttons return to the not-tracking state,
		// the reverse of setupViews.
		if("ACTION_STOP_TRACK".equalsIgnoreCase(intent.getAction())) {
			btn_stop.setBackgroundResource(R.drawable.btn_bg_grey);
			btn_stop.setTextColor(getResources().getColor(R.color.color_3));
			btn_stop.setClickable(false);
			
			btn_start.setBackgroundResource(R.drawable.btn_bg_red_seletor);
			btn_start.setTextColor(getResources().getColor(R.color.white));
			btn_start.setClickable(true);
		}
	}
	
	@Override
	public IntentFilter getIntentFilter() {
		IntentFilter filter = new IntentFilter();
		// Holds the only action that onBroadcastReceived reacts to.
		filter.addAction("ACTION_STOP_TRACK");
		return filter;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// On-duty sign-in counts only with result code 1 and only before today's close time. For
		// example, with a close time of {18, 30}, a result at 17:00 starts locating, but one at
		// 19:00 does nothing. Seconds are kept from the current time.
		if (requestCode == RC_SIGNIN_ONDUTY && resultCode == 1) {
			int[] time = UserPreferences.getTrackCloseTime();
			
			Calendar c = Calendar.getInstance();
			c.set(Calendar.HOUR_OF_DAY, time[0]);
			c.set(Calendar.MINUTE, time[1]);
			long t = c.getTimeInMillis();
			if (System.currentTimeMillis() < t) {
				if (locationClient == null) {
					startLocating(getActivityContext());
				}
				locateState = RC_SIGNIN_ONDUTY;
				JYApplication.getInstance().showLoading(null, "正在获取位置...");
			}
		} else if (requestCode == RC_SIGNIN_PUNCH) {
			// A punch is handled for any result code. If a real fix is already known, it is
			// uploaded at once as a start point. Otherwise the loading dialog waits for the
			// listener.
			locateState = 1;
			
			if (locationClient == null) {
				startLocating(getActivityContext());
			}
			if (hasValidLocation() && !(xIndex == -1 && yIndex == -1)) {
				uploadTrack(true);
			} else {
				JYApplication.getInstance().showLoading(null, "正在获取位置...");
			}
		}
		
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.v5_activity_track);
		TitleFragment_Login titleFragment = (TitleFragment_Login) getSupportFragmentManager().findFragmentById(R.id.title_fragment);
		titleFragment.setTitle("外勤签到");
		titleFragment.setCommitClickListener(new TitleRightClickListener(this));
		
		setupViews();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops the location client and closes any loading dialog still shown for a pending
		// sign-in.
		stopLocating();
		JYApplication.getInstance().dismissLoading();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		AbsoluteSizeSpan sizeSpan = new AbsoluteSizeSpan((int)getResources().getDimension(R.dimen.fontSize_4));
		SpannableStringBuilder style = new SpannableStringBuilder();
		
		String part0 = ResourceUtils.getString(getActivityContext(), R.string.String_track_tip_part0);
		
		int[] time = UserPreferences.getTrackCloseTime();
		// Pads each part to two digits, so {8, 5} becomes "08:05". The result replaces the first
		// '$' in part1.
		String date = (time[0] > 9 ? time[0] : "0" + time[0]) + ":" + (time[1] > 9 ? time[1] : "0" + time[1]);
		String part1 = getString(R.string.String_track_tip_part1).replaceFirst("\\$", date);
		String part2 = getString(R.string.String_track_tip_part2);
		style.append(part0 + part1 + part2);
		
		// The first four characters of part1, which start right after part0, are enlarged and made
		// clickable. This requires part1 and part2 to each have at least four characters, or
		// setSpan throws.
		style.setSpan(sizeSpan, part0.length(), part0.length() + 4,  
				Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		style.setSpan(new LocateTipSpan(this), part0.length(), part0.length() + 4,  
				Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		
		// A new AbsoluteSizeSpan is created because setting the same span object again would only
		// move its earlier range.
		style.setSpan(new AbsoluteSizeSpan((int)getResources().getDimension(R.dimen.fontSize_4)), 
				part0.length() + part1.length(), 
				part0.length() + part1.length() + 4, 
				Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		
		style.setSpan(new TimeTipSpan(this), 
				part0.length() + part1.length(), 
				part0.length() + part1.length() + 4, 
				Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		tv_tip.setText(style);
	}
}
