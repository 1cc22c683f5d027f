/*
 * Shows monthly attendance statistics. onCreate selects the current year and month, binds the list
 * to attendanceList and posts year and month to the statistics URL; AttStatisticsCallback handles
 * the reply. statisticsJson holds the response. Each of the three category tabs (absence, late,
 * early leave) replaces the list with one of its arrays, slides the triangle indicator under the
 * tab and records selectedIndex. Tapping a row opens MyCheckListActivity for that user and month.
 * The date dialog starts from selectedYearMonth, or from today if it is empty, and
 * AttStatisticsDateListener handles the chosen date.
 */
package com.obnefen.zhcrm.module.work.checkin;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obnefen.zhcrm.R;
import com.obnefen.zhcrm.annotation.InjectMultiViews;
import com.obnefen.zhcrm.annotation.InjectView;
import com.obnefen.zhcrm.app.CommonAdapter;
import com.obnefen.zhcrm.app.JYActivity;
import com.obnefen.zhcrm.config.ApiConfig;
import com.obnefen.zhcrm.config.AppLog;
import com.obnefen.zhcrm.net.core.NetUtils;
import com.obnefen.zhcrm.utils.CommonUtils;
import com.obnefen.zhcrm.utils.date.DateUtils;
import com.obnefen.zhcrm.utils.dialog.DateTimePickerDialog;
import com.obnefen.zhcrm.widget.view.RoundProgerssBarView;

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
 * The activity registers itself as the click listener for its header views and as the item
 * listener for the record list.
 */
public class AttStatisticsActivity extends JYActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
	// 返回
	@InjectView(id = R.id.iv_back)
	private ImageButton iv_back;
	// 时间筛选
	@InjectMultiViews(fields = { "tv_time_select" }, ids = { R.id.tv_time_select }, index = 1)
	TextView tv_time_select;
	// 出勤概况
	@InjectMultiViews(fields = { "lin_absence", "lin_late", "lin_early_late" }, ids = {
			R.id.lin_absence, R.id.lin_late, R.id.lin_early_late }, index = 2)
	LinearLayout lin_absence;
	@InjectMultiViews(fields = { "lin_absence", "lin_late", "lin_early_late" }, ids = {
			R.id.lin_absence, R.id.lin_late, R.id.lin_early_late }, index = 2)
	private LinearLayout lin_late;
	@InjectMultiViews(fields = { "lin_absence", "lin_late", "lin_early_late" }, ids = {
			R.id.lin_absence, R.id.lin_late, R.id.lin_early_late }, index = 2)
	private LinearLayout lin_early_late;
	@InjectMultiViews(fields = { "bar_absence", "bar_late", "bar_early_late" }, ids = {
			R.id.bar_absence, R.id.bar_late, R.id.bar_early_late }, index = 3)
	RoundProgerssBarView bar_absence;
	@InjectMultiViews(fields = { "bar_absence", "bar_late", "bar_early_late" }, ids = {
			R.id.bar_absence, R.id.bar_late, R.id.bar_early_late }, index = 3)
	RoundProgerssBarView bar_early_late;
	@InjectMultiViews(fields = { "bar_absence", "bar_late", "bar_early_late" }, ids = {
			R.id.bar_absence, R.id.bar_late, R.id.bar_early_late }, index = 3)
	RoundProgerssBarView bar_late;
	// 考勤记录
	@InjectView(id = R.id.lv_record)
	private ListView lv_record;
	@InjectView(id = R.id.triangle)
	private ImageView triangle;

	ArrayList<JSONObject> attendanceList;
	CommonAdapter<JSONObject> statisticsAdapter;
	DateTimePickerDialog dateDialog;
	JSONObject statisticsJson;
	/**
	 * Empty means the date dialog opens on today; otherwise "-01" is appended to form its start
	 * date, so it must hold a year-month prefix of a yyyy-MM-dd date.
	 */
	String selectedYearMonth = "";
	String year = "";
	String month = "";
	/**
	 * The indicator's last x offset, used as the start point of the next slide animation.
	 */
	private int triangleOffsetX = 0;
	/**
	 * 0 for absence, 1 for late, 2 for early leave, as set by the tab clicks.
	 */
	int selectedIndex = 0;
	private Handler handler = new Handler();

	/**
	 * A missing key gives an empty list; a bad element stops parsing and returns the items read
	 * before it, and the exception is only printed.
	 */
	ArrayList<JSONObject> parseJsonArray(String key) {
		ArrayList<JSONObject> list = new ArrayList<>();
		try {
			JSONArray jsonArray = statisticsJson.getJSONArray(key);
			for (int i = 0; i < jsonArray.length(); i++) {
				list.add(jsonArray.getJSONObject(i));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return list;
	}

	/**
	 * 获取考勤统计
	 */
	void loadStatistics(String year, String month) {
		String url = ApiConfig.ATT_STATISTICS_URL;
		List<NameValuePair> pairs = new ArrayList<>();
		pairs.add(new BasicNameValuePair("year", year));
		pairs.add(new BasicNameValuePair("month", month));
		NetUtils.postAsync(url, pairs, new AttStatisticsCallback(this));
	}

	private void initStatisticsList() {
		// The adapter starts with the initial list; the tabs later hand new lists to refreshList.
		statisticsAdapter = new AttStatisticsAdapter(this, this, attendanceList,
				R.layout.item_att_statics_layout);
		lv_record.setAdapter(statisticsAdapter);
		lv_record.setOnItemClickListener(this);
	}

	public void moveTriangle(LinearLayout lin_filter, int position) {
		int[] location = new int[2];
		lin_filter.getLocationOnScreen(location);
		// Centers the triangle under the tab; for example, a tab at x=360 with width 360 and a
		// triangle width of 360 gives 360 + 180 − 180 = 360.
		int offsetX = location[0] + lin_filter.getWidth() / 2 - triangle.getWidth() / 2;
		// The animation starts from the stored offset, and fillAfter keeps the triangle at the end
		// position because its layout never moves.
		TranslateAnimation animation = new TranslateAnimation(triangleOffsetX, offsetX, 0, 0);
		AppLog.e("==========", triangleOffsetX + "=" + offsetX + "===" + location[0]);
		animation.setDuration(400);
		animation.setFillAfter(true);
		triangle.startAnimation(animation);
		this.selectedIndex = position;
		this.triangleOffsetX = offsetX;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			getSelf().finish();
			getSelf().overridePendingTransition(R.anim.activity_in_animation, R.anim.activity_out_animation);
			break;
		case R.id.tv_time_select:
			showDateDialog("选择时间");
			break;
		case R.id.lin_absence:
			// The current list is emptied before a new list is built from statisticsJson for the
			// chosen category.
			attendanceList.clear();
			moveTriangle(lin_absence, 0);
			attendanceList = parseJsonArray("noWorkList");
			statisticsAdapter.refreshList(attendanceList);
			break;
		case R.id.lin_late:
			attendanceList.clear();
			moveTriangle(lin_late, 1);
			attendanceList = parseJsonArray("lateList");
			statisticsAdapter.refreshList(attendanceList);
			break;
		case R.id.lin_early_late:
			attendanceList.clear();
			moveTriangle(lin_early_late, 2);
			attendanceList = parseJsonArray("earlyList");
			statisticsAdapter.refreshList(attendanceList);
			break;
		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_att_statistics_layout);
		attendanceList = new ArrayList<>();
		// Starts empty, so a tab clicked before the response arrives gives an empty list instead
		// of failing on null.
		statisticsJson = new JSONObject();

		tv_time_select.setOnClickListener(this);
		lin_absence.setOnClickListener(this);
		lin_late.setOnClickListener(this);
		lin_early_late.setOnClickListener(this);
		iv_back.setOnClickListener(this);

		year = String.valueOf(DateUtils.currentYear());
		month = String.valueOf(DateUtils.currentMonth());

		tv_time_select.setText(year + "/" + month);
		initStatisticsList();
		loadStatistics(year, month);

		// Each of the three tabs gets a third of the screen width; for example, 1080 px gives 360
		// px.
		int triangleWidth = CommonUtils.getScreenWidth(this) / 3;
		AppLog.e("==========", triangleWidth + "");
		RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) this.triangle.getLayoutParams();
		layoutParams.width = triangleWidth;
		this.triangle.setLayoutParams(layoutParams);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The cast relies on the adapter holding JSONObject rows.
		JSONObject info = (JSONObject) parent.getItemAtPosition(position);
		Intent intent = new Intent(this, MyCheckListActivity.class);
		intent.putExtra("YEAR", year);
		intent.putExtra("MONTH", month);
		// optString gives an empty string when the row has no such key.
		intent.putExtra("USERID", info.optString("userId"));
		intent.putExtra("USERNAME", info.optString("userName"));
		startActivity(intent);
	}

	@SuppressLint("SimpleDateFormat")
	public void showDateDialog(String content) {
		String selectedTime = this.selectedYearMonth;
		if (TextUtils.isEmpty(selectedTime)) {
			SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
			dateDialog = new DateTimePickerDialog(getSelf(), format.format(new Date()), 3);
		} else {
			// Turns the stored year-month into the first day of that month for the picker.
			dateDialog = new DateTimePickerDialog(getSelf(), selectedTime + "-01", 3);
		}
		dateDialog.setPositiveListener(new AttStatisticsDateListener(this));
		dateDialog.showDateDialog();
		// The title is set only after the dialog is shown, and only when a non-empty one is given.
		if (!TextUtils.isEmpty(content)) {
			dateDialog.setTitle(content);
		}
	}
}
