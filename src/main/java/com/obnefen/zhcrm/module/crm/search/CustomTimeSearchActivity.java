/*
 * Lets the user pick a start and end time and returns them to the calling screen. onCreate reads
 * params, dateType, menu and "flg" from the intent. Tapping a time field opens a
 * DateTimePickerDialog whose confirm listener writes into that field. The commit button validates
 * the pair, stores it in params and returns the result with code 400.
 */
package com.obnefen.zhcrm.module.crm.search;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.obnefen.zhcrm.R;
import com.obnefen.zhcrm.annotation.InjectMultiViews;
import com.obnefen.zhcrm.app.JYActivity;
import com.obnefen.zhcrm.module.features.title.TitleFragment_Login;
import com.obnefen.zhcrm.utils.CommonUtils;
import com.obnefen.zhcrm.utils.dialog.DateTimePickerDialog;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;

/**
 * 自定义时间搜索界面
 */
public class CustomTimeSearchActivity extends JYActivity {
	/** 搜索参数 **/
	private HashMap<String, Object> params;

	/** 菜单 **/
	private String menu;

	/** 标签 **/
	private String flag;

	/** 开始时间 **/
	@InjectMultiViews(click = "customClick", fields = { "tv_start_time",
			"tv_end_time" }, ids = { R.id.tv_start_time, R.id.tv_end_time }, index = 1)
	private TextView tv_start_time;

	/** 结束时间 **/
	@InjectMultiViews(click = "customClick", fields = { "tv_start_time",
			"tv_end_time" }, ids = { R.id.tv_start_time, R.id.tv_end_time }, index = 1)
	private TextView tv_end_time;

	/** 按时间查询的类型 0：datetime 1：date **/
	private int dateType = 1;

	/**
	 * Shared with DatePickerClickListener, which reads its selected date and dismisses it; each
	 * showDateDialog call replaces it.
	 */
	DateTimePickerDialog dateDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.custom_search_time);

		TitleFragment_Login titileFragment = (TitleFragment_Login) getSupportFragmentManager()
				.findFragmentById(R.id.title_fragment);
		titileFragment.setTitle("自定义时间");

		// This is null when the caller sent no params; validateAndCollectParams then creates a new
		// map.
		this.params = (HashMap<String, Object>) this.getIntent()
				.getSerializableExtra("params");
		// Defaults to 1, date only, when the caller sends no dateType.
		this.dateType = this.getIntent().getIntExtra("dateType", 1);
		this.menu = this.getIntent().getStringExtra("menu");
		this.flag = this.getIntent().getStringExtra("flg");

		titileFragment.setCommitClickListener(new ConfirmSearchListener(this));

	}

	/**
	 * Returns the collected params, menu and flag to the caller with result code 400 and closes the
	 * screen.
	 */
	public void returnSearchParams() {

		Intent intent = new Intent();
		// 所有参数
		intent.putExtra("params", params);
		intent.putExtra("menu", menu);
		intent.putExtra("flg", flag);
		this.setResult(400, intent);
		this.finish();
		this.overridePendingTransition(R.anim.activity_in_animation,
				R.anim.activity_out_animation);
	}

	/** 验证并收集搜索参数，成功则返回true，否则false */
	final boolean validateAndCollectParams() {
		if (params == null) {
			params = new HashMap<>();
		} else {
			// Clearing drops every key the caller passed in, so only beginTime and endTime are
			// returned.
			params.clear();
		}
		String startTime = tv_start_time.getText().toString().trim();
		String endTime = tv_end_time.getText().toString().trim();

		// Times are compared as strings, which follows time order because the picker fills both
		// fields with the same fixed-width, zero-padded pattern. Equal times pass. An empty field
		// skips the check and is stored as an empty string.
		if (TextUtils.isEmpty(startTime) || TextUtils.isEmpty(endTime)
				|| endTime.compareTo(startTime) >= 0) {
			params.put("beginTime", startTime);
			params.put("endTime", endTime);
			return true;
		} else {
			CommonUtils.showInfoMsg("开始时间需小于或等于结束时间！");
			return false;
		}
	}

	public void customClick(View view) {
		switch (view.getId()) {

		case R.id.tv_start_time:
			showDateDialog(tv_start_time, "开始时间");
			break;
		case R.id.tv_end_time:
			showDateDialog(tv_end_time, "结束时间");
			break;
		}
	}

	/** 创建时间格式化对象 */
	final SimpleDateFormat createDateFormat() {
		// A dateType of 0 gives date and time to the second; any other value gives the date only.
		// DatePickerClickListener also uses this format, so field text and the dialog's start
		// value match.
		return dateType == 0 ? new SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
				: new SimpleDateFormat("yyyy-MM-dd");
	}

	@SuppressLint("SimpleDateFormat")
	public void showDateDialog(TextView view, String title) {
		String startTime = view.getText().toString().trim();

		// An empty field starts the picker at the current time, in the same format; otherwise the
		// field's own text is the start value.
		if (TextUtils.isEmpty(startTime)) {
			SimpleDateFormat sdf = createDateFormat();
			dateDialog = new DateTimePickerDialog(getSelf(),
					sdf.format(new Date()), dateType);
		} else {
			dateDialog = new DateTimePickerDialog(getSelf(), startTime,
					dateType);
		}
		dateDialog.setPositiveListener(new DatePickerClickListener(this, view));
		dateDialog.showDateDialog();
		// A null or empty title leaves the dialog's default title.
		if (!TextUtils.isEmpty(title)) {
			dateDialog.setTitle(title);
		}
	}
}
