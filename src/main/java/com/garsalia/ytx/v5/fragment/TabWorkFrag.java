/*
 * Shows the work tab as a vertical list. Six built-in entries (report, approval, task, check-in,
 * track, sign), with badge counts where they have one, are followed by custom modules from
 * OperationNames. onCreateView binds the two header layouts and calls loadItems, which rebuilds
 * workItems and renders the rows. onResume fetches badge counts through WorkCountCallback when
 * forced, on the first run, or once 30 seconds have passed. Every row and both headers share one
 * click listener, and rows are told apart by their index tag.
 */
package com.garsalia.ytx.v5.fragment;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garsalia.frame.JYFragment;
import com.garsalia.frame.common.DialogBuilder;
import com.garsalia.frame.net.HttpRequester;
import com.garsalia.ytx.common.ApiUrls;
import com.garsalia.ytx.common.OperationNames;
import com.garsalia.ytx.common.TabItem;
import com.garsalia.ytx.v5.AddCheckInActivity;
import com.garsalia.ytx.v5.TrackActivity;
import com.obnefen.zhcrm.R;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;

public class TabWorkFrag extends JYFragment
{
	List<TabItem> workItems;
	private int badgeTotal = 0;
	int reportCount = 0;
	int approveCount = 0;
	int taskCount = 0;
	private int signCount = 0;
	/**
	 * Static and initially true. While it is true, onResume skips the 30-second throttle; this
	 * class never resets it.
	 */
	public static boolean forceRefresh = true;

	private LinearLayout contactsLayout;
	private LinearLayout workLayout;
	private LinearLayout listContainer;
	/**
	 * Number of built-in entries, set to 6 by loadItems. renderItems puts the thick gap after the
	 * row at index fixedItemCount - 1.
	 */
	private int fixedItemCount;
	/**
	 * Must follow the order of the built-in entries in loadItems, because a match at index j
	 * updates workItems.get(j).
	 */
	private static String[] workItemNames = new String[] { "报告", "审批", "任务",
			"考勤打卡", "外勤轨迹", "外勤签到" };

	/**
	 * Rows carry their workItems index as an Integer tag, and the header layouts have no tag set
	 * here.
	 */
	private View.OnClickListener itemClickListener = new WorkItemClickListener(this);
	private String lastRequestTime = "";

	/**
	 * Removes the old rows and adds one inflated row per entry, each with its icon, its name and a
	 * badge shown only when the count is positive.
	 */
	private void renderItems() {
		if (listContainer.getChildCount() > 0)
			listContainer.removeAllViews();


		// 60 dp in pixels, used to indent the thin dividers; at density 2.0 this is 120 px.
		int leftPadding = (int) (60 * getResources().getDisplayMetrics().density);
		LinearLayout.LayoutParams deviderParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, 1);
		deviderParams.leftMargin = leftPadding;
		float density = getResources().getDisplayMetrics().density;
		int total = workItems.size();

		for (int i = 0; i < total; i++) {

			View v = View.inflate(getActivity(),
					R.layout.item_work_vertical, null);
			TabItem work = workItems.get(i);

			TextView tv_workName = (TextView) v.findViewById(R.id.tv_name);
			tv_workName.setText(work.name);
			Drawable d = getResources().getDrawable(work.iconRes);
			tv_workName.setCompoundDrawablesWithIntrinsicBounds(d, null, null,
					null);

			TextView tv_warn_count = (TextView) v.findViewById(R.id.tv_warn_count);

			if (work.warnCount > 0) {
				tv_warn_count.setText("" + work.warnCount);
			} else {
				tv_warn_count.setVisibility(View.GONE);
			}

			v.setTag(i);
			v.setOnClickListener(itemClickListener);
			listContainer.addView(v);
			// Picks the separator. With 8 entries and 6 fixed, index 5 gets the thick gap, indexes
			// 0–4 and 6 get an indented line, and index 7 gets none. With no custom entries, index
			// 5 still gets the gap, because that branch is checked first.
			if (i == fixedItemCount - 1) {
				int padding = (int) getResources().getDimension(R.dimen.padding_6);
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.MATCH_PARENT, padding);
				View divider = new View(getActivity());
				divider.setLayoutParams(params);
				divider.setBackgroundColor(getResources().getColor(
						R.color.backgroundcolor));
				listContainer.addView(divider);
			} else if (i != total - 1) {
				// 分割线
				View divider = new View(getActivity());
				divider.setLayoutParams(deviderParams);
				divider.setBackgroundColor(getResources().getColor(
						R.color.color_8));
				listContainer.addView(divider);
			}
		}

	}

	/**
	 * The counts are copied into the entries when they are built, so this must run again after the
	 * count fields change for new badges to appear.
	 */
	public final void loadItems() {
		workItems = new ArrayList<TabItem>();
		workItems.add(new TabItem("报告", "2", reportCount,
				R.drawable.icon_tab_work_report));
		workItems.add(new TabItem("审批", "1", approveCount,
				R.drawable.icon_tab_work_approve));
		workItems.add(new TabItem("任务", "-2", taskCount,
				R.drawable.icon_tab_work_task));

		workItems.add(new TabItem("考勤打卡",
				R.drawable.icon_tab_work_checkin, AddCheckInActivity.class));
		workItems.add(new TabItem("外勤轨迹",
				R.drawable.icon_tab_work_track, TrackActivity.class));

		workItems.add(new TabItem("外勤签到", "-3", signCount,
				R.drawable.icon_tab_work_sign));
		fixedItemCount = workItems.size();
		// A built-in module whose display name matches a fixed entry replaces that entry's type; a
		// built-in module with no match adds nothing. Custom modules are appended with icons
		// chosen by count % 10, so the 10th custom module uses index 0.
		String[] appModules = OperationNames.getModules(1);
		if (appModules != null) {
			int count = 0;
			for (int i = 0; i < appModules.length; i++) {
				String text = OperationNames.getName(
						appModules[i], null);
				if (!OperationNames.isCustomModule(appModules[i])) {
					for (int j = 0; j < workItemNames.length; j++) {
						if (workItemNames[j].equals(text)) {
							workItems.get(j).type = appModules[i];
							break;
						}
					}
					continue;
				}

				count++;
				workItems.add(new TabItem(text, appModules[i],
						TabCustomerFrag
								.getIconRes((count % 10))));
			}
		}
		renderItems();
	}


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState)
	{
		View v = inflateLayout(R.layout.v5_tab_fm_work_new_layout);
		contactsLayout = (LinearLayout) v
				.findViewById(R.id.ll_contacts);
		contactsLayout.setOnClickListener(itemClickListener);
		workLayout = (LinearLayout) v
				.findViewById(R.id.ll_work);
		workLayout.setOnClickListener(itemClickListener);
		listContainer = (LinearLayout) v
				.findViewById(R.id.ll_list);
		loadItems();

		return v;
	}

	@Override
	public void onResume() {
		super.onResume();
		// The interval is 30 * 1000 ms, or 30 seconds. The time is recorded before sending, so the
		// throttle counts from the request, not from the reply.
		if (forceRefresh || TextUtils.isEmpty(lastRequestTime)
				|| DialogBuilder.isIntervalPassed(lastRequestTime,
						DialogBuilder.getCurrentTime(), 30 * 1000L)) {
			lastRequestTime = DialogBuilder.getCurrentTime();
			HttpRequester.request(ApiUrls.workCounts,
					new ArrayList<NameValuePair>(),
					new WorkCountCallback(this));
		}
	}
}
