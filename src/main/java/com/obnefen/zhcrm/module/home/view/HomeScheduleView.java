/*
 * Home-page card that lists schedule items from a JSON array. setScheduleList rebuilds the rows on
 * each call and gives each row a ScheduleClickListener bound to its JSON item. With no items it
 * shows a single no-data row whose link uses AddScheduleClickListener. The context saved in init
 * is shared with both listeners so they can start activities. The host supplies the title, the
 * bottom button and the refresh handlers through the setters.
 */
package com.obnefen.zhcrm.module.home.view;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obnefen.zhcrm.R;
import com.obnefen.zhcrm.module.features.face.FaceManager;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 工作首页日程view
 */
public class HomeScheduleView extends LinearLayout {

	private LinearLayout scheduleContainer;
	/**
	 * Saved by init and read by the click listeners to start activities.
	 */
	Context context;
	private boolean initialized = false;

	/**
	 * 必须带两个参数的构造方法
	 */
	public HomeScheduleView(Context context) {
		super(context);
		init(context);
	}

	public HomeScheduleView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public HomeScheduleView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init(context);
	}

	/**
	 * Inflates the card at full screen width and caches the row container. Every constructor calls
	 * it, and setScheduleList depends on scheduleContainer being set here.
	 */
	public void init(Context context) {
		this.context = context;
		DisplayMetrics screenDm = getResources().getDisplayMetrics();
		LayoutInflater inflater = LayoutInflater.from(getContext());
		View view = inflater.inflate(R.layout.tab_homepage_schedule, null);
		addView(view);
		// The params are non-null because addView gave the child default LinearLayout params.
		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) view.getLayoutParams();
		params.width = screenDm.widthPixels;
		view.setLayoutParams(params);
		scheduleContainer = (LinearLayout) findViewById(R.id.ll_content);

	}

	public void setRefreshClick(OnClickListener listener) {
		ImageView iv_refresh = (ImageView) findViewById(R.id.iv_refresh);
		iv_refresh.setOnClickListener(listener);
	}

	/**
	 * Existing rows are removed first, so each call replaces what is already shown.
	 */
	public void setScheduleList(JSONArray array) throws JSONException {
		scheduleContainer.removeAllViews();

		LayoutInflater li = LayoutInflater.from(context);
		// A null or empty array takes the no-data branch.
		if (array != null && array.length() > 0) {
			for (int i = 0; i < array.length(); i++) {
				LinearLayout view = (LinearLayout) li.inflate(R.layout.item_home_tab_schedule, null);
				JSONObject jo = array.getJSONObject(i);
				ImageView ivType = (ImageView) view.findViewById(R.id.iv_type);
				TextView tvTime = (TextView) view.findViewById(R.id.tv_time);
				TextView tvContent = (TextView) view.findViewById(R.id.tv_content);
				View line = view.findViewById(R.id.line);
				// bizType 1 rows show a fixed all-day label in one colour with the task icon. Any
				// other value, including a missing key read as 0, shows showTimeStr in a second
				// colour with either the alarm icon or the default icon.
				int bizType = jo.optInt("bizType");
				if (bizType == 1) {
					tvTime.setText("全天");
					tvTime.setTextColor(getResources().getColor(R.color.color_10));
					ivType.setImageResource(R.drawable.icon_task_manager);
				} else {
					tvTime.setText(jo.optString("showTimeStr"));
					tvTime.setTextColor(getResources().getColor(R.color.color_19));
					String multiAheadTime = jo.optString("multiAheadTime");
					// "-1" selects the default icon; any other value, including a missing key,
					// selects the alarm icon.
					if (!multiAheadTime.equals("-1")) {
						ivType.setImageResource(R.drawable.icon_schedule_alerm);
					} else {
						ivType.setImageResource(R.drawable.icon_schedule_default);
					}
				}
				// The divider is hidden only on the last row, so three items show two dividers.
				if (i == array.length() - 1) {
					line.setVisibility(View.GONE);
				}
				// 跳转日程逻辑
				view.setOnClickListener(new ScheduleClickListener(this,jo));
				// The text passes through FaceManager.parseExpressions before display, and the
				// builder wraps the result for setText.
				SpannableStringBuilder builder = new SpannableStringBuilder();
				builder.append(FaceManager.getInstance().parseExpressions(context, jo.optString("content")));
				tvContent.setText(builder);
				scheduleContainer.addView(view);
			}
		} else {
			// Inflated fresh on each empty call; the earlier removeAllViews keeps it from
			// stacking.
			LinearLayout noDataView = (LinearLayout) li.inflate(R.layout.item_schedule_no_data, null);
			TextView tvNewSchedule = (TextView) noDataView.findViewById(R.id.tv_new_schedule);
			scheduleContainer.addView(noDataView);
			tvNewSchedule.setOnClickListener(new AddScheduleClickListener(this));
		}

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
