/*
 * Drives a call-volume analysis screen with two modes, chosen by whether tv_center_right is shown.
 * Date mode posts to PHONE_QUALITY_BY_DATE and renders a bar-chart card; period mode posts to
 * PHONE_QUALITY_BY_PERIOD and renders a table with one column per user. Each filter change
 * (people, sub-level toggle, date option, time-of-day range, call status, duration range) stores
 * its value in a field or view tag and then calls loadQualityData, which rebuilds the whole
 * request from that state. showResult draws a response and stores values that later requests send
 * back. Pickers return through onActivityResult: request code 0 for people, 1 for date options.
 */
package com.obnefen.zhcrm.module.crm.saleschart;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.obnefen.zhcrm.R;
import com.obnefen.zhcrm.annotation.InjectMultiViews;
import com.obnefen.zhcrm.annotation.InjectView;
import com.obnefen.zhcrm.app.JYActivity;
import com.obnefen.zhcrm.bean.Contact;
import com.obnefen.zhcrm.config.ApiConfig;
import com.obnefen.zhcrm.config.AppLog;
import com.obnefen.zhcrm.module.crm.customobject.activity.DataTemplateActivity;
import com.obnefen.zhcrm.module.crm.customobject.presenter.SaleChartPresenter;
import com.obnefen.zhcrm.module.features.contact.SelectContactsActivity;
import com.obnefen.zhcrm.module.features.title.TitleFragment_Login;
import com.obnefen.zhcrm.net.core.NetUtils;
import com.obnefen.zhcrm.utils.CommonUtils;
import com.obnefen.zhcrm.utils.chart.ChartDataParser;
import com.obnefen.zhcrm.utils.dialog.DateTimePickerDialog;
import com.obnefen.zhcrm.widget.diagram.HomePageCardView;
import com.obnefen.zhcrm.widget.scrollview.CHScrollView2;
import com.obnefen.zhcrm.widget.wheel.TimeRangeDialog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 电话质量分析
 */
public class PhoneQualityActivity extends JYActivity implements
		View.OnClickListener {
	@InjectView(id = R.id.ll_more_record)
	private LinearLayout ll_more_record;// "更多电话记录"提示框
	@InjectView(id = R.id.tv_date_peroid)
	private TextView tv_date_peroid;
	@InjectView(id = R.id.line_date_peroid)
	private TextView line_date_peroid;
	@InjectView(id = R.id.tv_time_peroid)
	private TextView tv_time_peroid;
	@InjectView(id = R.id.line_time_peroid)
	private TextView line_time_peroid;
	/**
	 * Injected through the multi-view annotation; tv_center_right's visibility is the mode switch
	 * read by buildRequestParams, openDataTemplate and showResult, where GONE means date mode.
	 */
	@InjectMultiViews(fields = { "tv_top_left", "tv_bottom_left",
			"tv_bottom_right", "tv_center_left", "tv_center_right" }, ids = {
			R.id.tv_top_left, R.id.tv_bottom_left, R.id.tv_bottom_right,
			R.id.tv_center_left, R.id.tv_center_right }, index = 2)
	private TextView tv_top_left, tv_bottom_right,
			tv_center_left, tv_center_right;
	/**
	 * Injected by the same annotation as the fields above, declared separately with package
	 * visibility.
	 */
	@InjectMultiViews(fields = { "tv_top_left", "tv_bottom_left",
			"tv_bottom_right", "tv_center_left", "tv_center_right" }, ids = {
			R.id.tv_top_left, R.id.tv_bottom_left, R.id.tv_bottom_right,
			R.id.tv_center_left, R.id.tv_center_right }, index = 2)
	TextView tv_bottom_left;
	/**
	 * Only set to 6, inside openDataTemplate, just before it is passed on.
	 */
	private int currentType;

	@InjectView(id = R.id.tv_containSub)
	private TextView tv_containSub;
	@InjectView(id = R.id.ll_bottomView)
	private LinearLayout ll_bottomView;
	@InjectView(id = R.id.lin_loading)
	LinearLayout lin_loading;
	/**
	 * Refreshed from tv_containSub's selected state on every buildRequestParams call.
	 */
	private boolean containSub;
	/**
	 * Taken from the date-mode response when it has a "dataLevel" key, and forwarded to the
	 * contact picker.
	 */
	private int dataLevel = 0;// 加载contact的层级类型
	/**
	 * Aliases of the checked contacts; when non-empty they replace the current user in the userIds
	 * request parameter.
	 */
	private HashSet<String> selectedContactIds = new HashSet<String>();// 设置选中的联系人的ids

	private SaleChartListAdapter adapter;
	private ListView listView;

	/**
	 * A value of -1 leaves the "status" parameter out of the request.
	 */
	int phoneStatus = 1;// 通话状态
	/**
	 * Seed bounds for the time-of-day range dialog; nothing in this class changes them.
	 */
	int rangeMin = 0;
	int rangeMax = 0;
	/**
	 * Cleared at the start of each date-option click and shown afterwards only if it has been set
	 * again.
	 */
	private AlertDialog.Builder statusDialogBuilder;
	private TimeRangeDialog durationRangeDialog, dateRangeDialog;
	String[] statusOptions;
	private ArrayList<Contact> checkedContacts = new ArrayList<Contact>();
	/**
	 * Unit handed to the most recently built TimeRangeDialog: 3 for the time-of-day range,
	 * durationUnitType for the call-duration range.
	 */
	private int timeUnitType = 2;
	/**
	 * In this class it is only written and logged; the request and the rendering pick the mode
	 * from tv_center_right's visibility.
	 */
	private int periodType = 1;// 1表示时间段，2表示日期 默认为时间段
	/**
	 * Comma-joined ids, rebuilt on every request; showResult splits it again to order the table
	 * columns.
	 */
	private String userIds;// 人员Ids
	/**
	 * Assigned inside buildRequestParams, so it must run before the post that uses this URL.
	 */
	private String requestUrl;// 请求的URL
	/**
	 * Call-duration filter; when both are 0 no minTime/maxTime is sent.
	 */
	int minDuration, maxDuration;
	/**
	 * Filled from the period-mode response and sent back as betinTime/endTime on the next request.
	 */
	String beginOnlyTime = "";
	String endOnlyTime = "";// 没有日期的起始时间
	/**
	 * When it is 2, the bounds are multiplied by 60 before sending, e.g. 5 and 10 become "300" and
	 * "600".
	 */
	int durationUnitType = 2;

	/**
	 * The one view syncScrollTo never moves.
	 */
	public HorizontalScrollView titleScrollView;
	/**
	 * Header scroll views registered by showResult and handed to the table adapter.
	 */
	protected List<CHScrollView2> scrollViews = new ArrayList<CHScrollView2>();
	/**
	 * Only index 0 is used here, as the map key for a row's date label.
	 */
	private String[] tableColumnKeys = { "title", "data_1", "data_2", "data_3",
			"data_4", "data_5", "data_6", "data_7", "data_8" };

	/**
	 * Day picker used in period mode; defaultDate seeds it.
	 */
	DateTimePickerDialog dateDialog;
	String defaultDate;

	/**
	 * Sets up the default filters (the current user, the first status option, the sub-level toggle
	 * on) and fires the first request.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_phone_quality);

		TitleFragment_Login titleFragment = (TitleFragment_Login) getSupportFragmentManager()
				.findFragmentById(R.id.title_fragment);
		titleFragment.setTitle("电话量");

		tv_top_left.setText(getJYApplication().userInfo.getUserName());// 第一个选择项
		tv_top_left.setOnClickListener(this);// 绑定监听事件

		tv_date_peroid.setOnClickListener(this);
		// Only the tab highlight is set here; tv_center_right's visibility comes from the layout
		// until a tab is clicked.
		tv_date_peroid.setSelected(true);
		line_date_peroid.setVisibility(View.VISIBLE);
		tv_time_peroid.setOnClickListener(this);

		statusOptions = getResources().getStringArray(
				R.array.array_phone_status);
		tv_bottom_left.setText(statusOptions[0]);
		tv_bottom_left.setOnClickListener(this);
		ll_more_record.setOnClickListener(this);

		tv_containSub.setOnClickListener(this);
		tv_center_right.setOnClickListener(this);

		// Must be selected before the load so the first request reads containSub as true and sends
		// userType "1".
		tv_containSub.setSelected(true);
		loadQualityData();
	}

	/**
	 * Gives table header cells a fixed width: 60dp converted to pixels, which overrides the
	 * wrap-content width in the layout params.
	 */
	private void styleCell(TextView cell) {
		cell.setGravity(Gravity.CENTER);
		cell.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.MATCH_PARENT));
		cell.setSingleLine(true);
		cell.setWidth(CommonUtils.dpToPx(this, 60.0F));
	}

	/**
	 * Reads the server's date choices and, only while tv_center_left has no tag, puts a default
	 * key and label on it; clicking the date tab clears the tag so the next response sets them
	 * again.
	 */
	private void initDateOptions(JSONObject jsonObj) throws JSONException {
		String[] dateList = ChartDataParser.parseKeyValueStrings(jsonObj
				.getJSONArray("dateList"));
		for (int i = 0; i < dateList.length; i++) {
			AppLog.e("getTimeChoose", dateList[i]);
		}
		// The array must hold at least two entries: the tag comes from entry 0 and the text from
		// entry 1, each cut at its first comma.
		if (tv_center_left.getTag() == null) {
			tv_center_left.setTag(dateList[0].split(",")[0]);
			tv_center_left.setText(dateList[1].split(",")[0]);
			tv_center_left.setOnClickListener(new DateOptionClickListener(
					dateList));

		}
	}

	/**
	 * 跳转到数据模板
	 */
	final void openDataTemplate() {
		// Opens the detailed record list with the same filters the chart used, converted the same
		// way as in buildRequestParams.
		Intent intent = new Intent(getSelf(), DataTemplateActivity.class);

		currentType = 6;
		intent.putExtra("phone_status", phoneStatus);

		// Durations follow the request rule: minutes become seconds when durationUnitType is 2.
		if (minDuration > 0 || maxDuration > 0) {
			// 由于获取的数据以秒为单位
			if (durationUnitType == 2) {
				intent.putExtra("mintime", minDuration * 60 + "");
				intent.putExtra("maxtime", maxDuration * 60 + "");
			} else {
				intent.putExtra("mintime", minDuration + "");
				intent.putExtra("maxtime", maxDuration + "");
			}
		}
		intent.putExtra("isSaleChart", true);
		intent.putExtra("currentType", currentType);// 6
		intent.putExtra("isContainSub", containSub);
		// With no selection it stores a single contact for the current user (alias = user id) in
		// the field, so checkedContacts stays non-empty afterwards.
		if (checkedContacts == null || checkedContacts.size() == 0) {
			checkedContacts = new ArrayList<Contact>();
			Contact contact = new Contact();
			contact.setAlias(getJYApplication().userInfo.getUserId());
			contact.setName(getJYApplication().userInfo.getUserName());
			checkedContacts.add(contact);
			intent.putExtra("checkedContacts", checkedContacts);
		} else {
			intent.putExtra("checkedContacts", checkedContacts);
		}

		// Date mode sends either a custom range or a preset key, depending on whether the tag is
		// "-100"; period mode sends the day and the time-of-day bounds.
		if (tv_center_right.getVisibility() == View.GONE) {
			if (tv_center_left != null && tv_center_left.getTag() != null) {
				// For "-100" the label is a custom range; swapping "至" for "," turns "A至B" into
				// "A,B".
				if (tv_center_left.getTag().toString().equals("-100")) {
					intent.putExtra("dateStr", tv_center_left.getText()
							.toString().replace("至", ","));
				} else {
					intent.putExtra("dateTypeId", tv_center_left.getTag()
							.toString());
				}
			}
			// The selectType flag tells the target screen which analysis produced the filters.
			intent.putExtra("selectType", "1");// 按日期分析
		} else {
			intent.putExtra("selectPhone_date", tv_center_left.getText()
					.toString());// 选择日期
			intent.putExtra("beginOnlyTime", beginOnlyTime);
			intent.putExtra("endOnlyTime", endOnlyTime);
			intent.putExtra("selectType", "2");// 按时间段分析
		}

		intent.putExtra("objectId", "");
		intent.putExtra("ClassName", SaleChartPresenter.class);
		startActivity(intent);
	}

	/**
	 * Smooth-scrolls every registered table scroll view to (l, t) so the header and rows stay
	 * aligned; oldl and oldt are ignored.
	 */
	public void syncScrollTo(int l, int t, int oldl, int oldt) {
		for (CHScrollView2 scrollViewItem : scrollViews) {
			if (this.titleScrollView != scrollViewItem) {
				scrollViewItem.smoothScrollTo(l, t);
			}
		}
	}

	/**
	 * Keeps the full date option list so it can hand it to the picker screen.
	 */
	class DateOptionClickListener implements View.OnClickListener {
		/**
		 * Reference to the enclosing activity, held on the listener instance.
		 */
		final PhoneQualityActivity activity = PhoneQualityActivity.this;
		private String timeOptions[] = null;

		public DateOptionClickListener(String[] vals) {
			timeOptions = vals;
		}

		@Override
		public void onClick(View v) {
			statusDialogBuilder = null;
			switch (v.getId()) {
			case R.id.tv_center_left:
				AppLog.e("TopItemClick", "" + periodType);
				// In date mode the preset list opens in SelectTimeActivity, whose result comes
				// back to onActivityResult as request code 1.
				if (tv_center_right.getVisibility() == View.GONE) {
					Intent intent = new Intent(PhoneQualityActivity.this,
							SelectTimeActivity.class);
					intent.putExtra("time_list", timeOptions);
					intent.putExtra("curtime", tv_center_left.getText()
							.toString());
					intent.putExtra("CURRENT_TYPE", 8);
					startActivityForResult(intent, 1);
				} else {
					// In period mode a single day is picked; the positive listener gets this click
					// listener and the clicked view.
					dateDialog = new DateTimePickerDialog(getSelf(),
							defaultDate, 1);
					dateDialog.showDateDialog();
					dateDialog.setTitle("选择日期");
					dateDialog.setPositiveListener(new PhoneQualityDateListener(
							this, v));
				}
				break;
			default:
				break;
			}
			if (statusDialogBuilder != null) {
				statusDialogBuilder.show();
			}
		}
	};

	/**
	 * 显示时间设置的范围
	 */
	public void showRangeDialog(final TextView tv, TimeRangeDialog dialog) {
		// The confirm listener receives the target TextView so it can write the chosen range back
		// into it.
		dialog.setPositiveButtonListener(new PhoneQualityTimeListener(this,
				tv));
		dialog.show();
	}

	/**
	 * Renders one response; the branch follows the current mode, not the shape of the JSON.
	 */
	public void showResult(JSONObject jsonobject) throws JSONException {
		// Period mode: saves the server's time bounds, then rebuilds the per-user table from
		// scratch.
		if (tv_center_right.getVisibility() != View.GONE) {
			ll_more_record.setVisibility(View.GONE);
			// The server spells the start key "betinTime", matching the request parameter.
			endOnlyTime = jsonobject.getString("endTime");
			beginOnlyTime = jsonobject.getString("betinTime");
			// An empty bound on either side shows the prompt text instead of a half range.
			if (beginOnlyTime.equals("") || endOnlyTime.equals("")) {
				tv_center_right.setText("请选择时段范围");
			} else {
				tv_center_right.setText(beginOnlyTime + " ~ " + endOnlyTime);
			}
			ll_bottomView.removeAllViews();

			View childView = LayoutInflater.from(PhoneQualityActivity.this)
					.inflate(R.layout.card_phone_view_child, null);
			View footerView = LayoutInflater.from(PhoneQualityActivity.this)
					.inflate(R.layout.phone_listview_footer, null);
			// 时间段序号
			TextView tv_position = (TextView) childView
					.findViewById(R.id.tv_position);
			// 表头
			LinearLayout ll_table_title = (LinearLayout) childView
					.findViewById(R.id.ll_table_title);
			// Header cells are looked up as "u" + user id, in the same order as userIds.
			JSONObject titleMap = jsonobject.optJSONObject("titleMap");
			tv_position.setText(titleMap.optString("dateStr"));
			// Column order follows userIds as built by the last request, so the response must come
			// from that request.
			String[] userIdArray = userIds.split(",");
			for (int i = 0; i < userIdArray.length; i++) {
				TextView item = new TextView(this);
				item.setText(titleMap.optString("u" + userIdArray[i]));
				item.setTextColor(getResources().getColor(R.color.color_18));
				styleCell(item);
				ll_table_title.addView(item);
			}
			footerView.setOnClickListener(new PhoneQualityClickListener(this));

			// 表格
			JSONArray rowArray = jsonobject.getJSONArray("rows");
			List<Map<String, Object>> dataList = new ArrayList<Map<String, Object>>();

			CHScrollView2 titleScroll = (CHScrollView2) childView
					.findViewById(R.id.item_scroll_title);
			// Added to the shared list on every render; the list is never cleared here.
			scrollViews.add(titleScroll);
			listView = (ListView) childView
					.findViewById(R.id.hlistview_scroll_list);

			// 添加ListView Footer
			listView.addFooterView(footerView);

			// Each row maps "title" to its date label and each raw user id to that user's
			// "u"-prefixed value.
			for (int i = 0; i < rowArray.length(); i++) {
				JSONObject rowObject = rowArray.getJSONObject(i);
				Map<String, Object> rowMap = new HashMap<String, Object>();
				rowMap.put(tableColumnKeys[0], rowObject.optString("dateStr"));
				int rowIndex = 0;
				for (int index = 0; index < userIdArray.length; index++) {
					rowMap.put(userIdArray[index],
							rowObject.optString("u" + userIdArray[index]));
					rowIndex++;
				}
				dataList.add(rowMap);
			}
			// The adapter gets the user id array as the column order and the scroll view list for
			// syncing.
			adapter = new SaleChartListAdapter(this, dataList, scrollViews,
					listView, userIdArray);
			listView.setAdapter(adapter);
			ll_bottomView.addView(childView);
		} else {
			// Date mode: the "more records" link appears only when dataList is non-empty.
			JSONArray list = jsonobject.optJSONArray("dataList");
			if (list != null && list.length() > 0) {
				ll_more_record.setVisibility(View.VISIBLE);
			} else {
				ll_more_record.setVisibility(View.GONE);
			}
			ll_bottomView.removeAllViews();
			if (jsonobject.has("dataLevel")) {
				dataLevel = jsonobject.getInt("dataLevel");
			}
			// 初始化日期选择选项
			initDateOptions(jsonobject);
			// The prompt is shown only while no duration filter is set, so a chosen range stays
			// visible.
			if (minDuration == 0 && maxDuration == 0) {
				tv_bottom_right.setText("请选择范围");
			}

			tv_bottom_right.setOnClickListener(this);
			// The card is built with type 11 and fills its bar chart from the whole response
			// object.
			HomePageCardView phoneHolderView = new HomePageCardView(getSelf(),
					11);
			phoneHolderView.setCallQualityBarChart(jsonobject);
			if (phoneHolderView != null) {
				ll_bottomView.addView(phoneHolderView);
			}
		}
	}

	/**
	 * Shows the loading view and posts without a progress dialog; the reply goes to
	 * PhoneQualityNetCallback with this activity.
	 */
	public void loadQualityData() {
		lin_loading.setVisibility(View.VISIBLE);
		List<NameValuePair> params = buildRequestParams();
		NetUtils.postAsyncNoProgress(requestUrl, params,
				new PhoneQualityNetCallback(this));
	}

	/**
	 * 构造统一的请求参数
	 * 
	 * @return
	 */
	public List<NameValuePair> buildRequestParams() {
		// Builds the parameters for the current mode and also refreshes containSub, userIds and
		// requestUrl as side effects.
		containSub = tv_containSub.isSelected();
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		StringBuffer tmpUserIds = new StringBuffer();
		// Defaults to the current user; replaced below when contacts are selected.
		userIds = getJYApplication().userInfo.getUserId();
		// 人员
		if (selectedContactIds.size() > 0) {
			// Joins with a trailing comma, then deletes the last character, e.g. {a, b} gives
			// "a,b,", then "a,b"; HashSet iteration order decides the id order.
			Iterator<String> iterator = selectedContactIds.iterator();
			while (iterator.hasNext()) {
				tmpUserIds.append(iterator.next());
				tmpUserIds.append(",");
			}
			userIds = tmpUserIds.delete(tmpUserIds.length() - 1,
					tmpUserIds.length()).toString();
		}
		// userType is sent only while the toggle is visible: "1" when selected, "2" otherwise.
		if (tv_containSub.getVisibility() == View.VISIBLE) {
			params.add(new BasicNameValuePair("userType", tv_containSub
					.isSelected() ? "1" : "2"));
		}

		if (tv_center_right.getVisibility() == View.GONE) {
			requestUrl = ApiConfig.PHONE_QUALITY_BY_DATE;
			// With no tag (first load, or right after switching to the date tab) no date parameter
			// is sent.
			if (tv_center_left.getTag() != null) {
				if (tv_center_left.getTag().toString().equals("-100")) {
					String dateStr = tv_center_left.getText().toString()
							.replace("至", ",");
					params.add(new BasicNameValuePair("dateStr", dateStr));
				} else {
					params.add(new BasicNameValuePair("dateType",
							tv_center_left.getTag().toString()));
				}
			}
		} else {
			// Period mode sends the picked day and the time-of-day bounds last returned by the
			// server or the range dialog.
			requestUrl = ApiConfig.PHONE_QUALITY_BY_PERIOD;
			// 时段起始时间
			params.add(new BasicNameValuePair("selDateStr", tv_center_left
					.getText().toString()));
			params.add(new BasicNameValuePair("betinTime", beginOnlyTime));
			params.add(new BasicNameValuePair("endTime", endOnlyTime));
		}

		params.add(new BasicNameValuePair("userIds", userIds));
		if (minDuration > 0 || maxDuration > 0) {
			// 由于获取的数据以秒为单位
			if (durationUnitType == 2) {
				// The comment above says the server works in seconds, hence the factor of 60 for
				// unit type 2.
				params.add(new BasicNameValuePair("minTime", minDuration * 60
						+ ""));
				params.add(new BasicNameValuePair("maxTime", maxDuration * 60
						+ ""));
			} else {
				params.add(new BasicNameValuePair("minTime", minDuration + ""));
				params.add(new BasicNameValuePair("maxTime", maxDuration + ""));
			}
		}
		// The default of 1 is sent until the status dialog changes it.
		if (phoneStatus != -1) {
			params.add(new BasicNameValuePair("status", phoneStatus + ""));
		}
		return params;
	}

	/**
	 * Applies picker results, rebuilds selectedContactIds from checkedContacts on any return, and
	 * reloads only on result code 1.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// An empty selection falls back to the current user.
		if (requestCode == 0 && resultCode == 1) {
			checkedContacts = (ArrayList<Contact>) data
					.getSerializableExtra("selectContacts");
			// An empty pick falls back to the current user, clears the previous
			// selection and reloads early.
			if (checkedContacts == null || checkedContacts.size() == 0) {
				checkedContacts = new ArrayList<Contact>();
				selectedContactIds = new HashSet<String>();
				tv_top_left.setText(getJYApplication().userInfo.getUserName());
				loadQualityData();
				return;
			} else if (checkedContacts.size() > 1) {
				// Several people show as a count, e.g. 3 contacts give "3个".
				tv_top_left.setText(checkedContacts.size() + "个");
			} else {
				tv_top_left.setText(checkedContacts.get(0).getName());
				AppLog.e("目标人返回", checkedContacts.get(0).getName());
			}

		} else if (requestCode == 1 && resultCode == 1) {
			// The date picker returns both the label and its key; the key becomes the tag read by
			// buildRequestParams.
			AppLog.e("日期返回",
					data.getStringExtra("TEXT") + data.getStringExtra("TAG"));
			tv_center_left.setText(data.getStringExtra("TEXT"));
			tv_center_left.setTag(data.getStringExtra("TAG"));
		}
		// This runs for cancelled results too, so the id set always matches checkedContacts.
		selectedContactIds = new HashSet<String>();
		for (int i = 0; i < checkedContacts.size(); i++) {
			selectedContactIds.add(checkedContacts.get(i).getAlias());
		}
		if (resultCode == 1) {
			loadQualityData();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Hiding tv_center_right switches to date mode; clearing the tag drops the old date key
		// and lets the next response reinstall the default.
		case R.id.tv_date_peroid:
			periodType = 2;
			tv_date_peroid.setSelected(true);
			tv_time_peroid.setSelected(false);
			line_date_peroid.setVisibility(View.VISIBLE);
			line_time_peroid.setVisibility(View.INVISIBLE);
			tv_center_right.setVisibility(View.GONE);
			tv_center_left.setTag(null);
			loadQualityData();
			break;
		// Showing tv_center_right switches to period mode, with today as the default day.
		case R.id.tv_time_peroid:
			periodType = 1;
			tv_date_peroid.setSelected(false);
			tv_time_peroid.setSelected(true);
			line_date_peroid.setVisibility(View.INVISIBLE);
			line_time_peroid.setVisibility(View.VISIBLE);
			tv_center_right.setVisibility(View.VISIBLE);
			// The yyyy-MM-dd text is sent unchanged as selDateStr.
			SimpleDateFormat dfSelect = new SimpleDateFormat("yyyy-MM-dd");
			tv_center_left.setText(dfSelect.format(new Date()));
			loadQualityData();
			break;
		// Opens the contact picker with the current ids pre-checked; the result comes back as
		// request code 0.
		case R.id.tv_top_left:
			Intent intent = new Intent(getSelf(), SelectContactsActivity.class);
			intent.putExtra("isShowAllNumber", false);
			intent.putExtra("showType", 106);
			intent.putExtra("isShowPosition", false);
			intent.putExtra("dataLevel", dataLevel);
			intent.putExtra("defaultCheckSet", selectedContactIds);
			intent.putExtra("isNeedChoiceSelf", true);
			startActivityForResult(intent, 0);
			break;
		// Toggling flips the userType sent on the reload.
		case R.id.tv_containSub:
			((TextView) v).setSelected(!((TextView) v).isSelected());
			loadQualityData();
			break;
		case R.id.tv_center_right:
			// 设置时间范围
			timeUnitType = 3;
			durationRangeDialog = new TimeRangeDialog(getSelf(), rangeMin,
					rangeMax, timeUnitType);
			showRangeDialog((TextView) v, durationRangeDialog);
			break;
		// The chosen status is handled by PhoneQualityDialogListener.
		case R.id.tv_bottom_left:
			statusDialogBuilder = CommonUtils.buildListDialog(getSelf(), "通话状态",
					statusOptions, new PhoneQualityDialogListener(this));
			statusDialogBuilder.show();
			break;
		// The duration dialog opens with the current bounds in durationUnitType's unit.
		case R.id.tv_bottom_right:
			timeUnitType = durationUnitType;

			dateRangeDialog = new TimeRangeDialog(getSelf(), minDuration,
					maxDuration, timeUnitType);

			showRangeDialog((TextView) v, dateRangeDialog);
			break;
		// Opens the detail screen with the current filters.
		case R.id.ll_more_record:
			openDataTemplate();
			break;
		default:
			break;
		}
	}

}
