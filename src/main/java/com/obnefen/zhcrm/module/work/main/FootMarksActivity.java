/*
 * Shows a paged list of activity records held as JSON objects and opens a matching screen when one
 * is tapped. loadRecords posts pageNum and pageSize to FOOTMARKS_URL with a FootMarksLoadCallback.
 * The callback, the scroll and refresh listeners and the handler are each built with this
 * activity, while records, pageNum and totalPages are package-visible fields. A head refresh
 * restarts at page 1, while a bottom refresh ends with handler message 101 once pageNum exceeds
 * totalPages. A tap dispatches on operationType and then on businessObjectId, and some targets are
 * gated by ObjectConfigCache checks.
 */
package com.obnefen.zhcrm.module.work.main;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import com.obnefen.zhcrm.R;
import com.obnefen.zhcrm.annotation.InjectView;
import com.obnefen.zhcrm.app.CommonAdapter;
import com.obnefen.zhcrm.app.JYActivity;
import com.obnefen.zhcrm.config.ApiConfig;
import com.obnefen.zhcrm.module.crm.customobject.activity.CommentObjectDetailActivity;
import com.obnefen.zhcrm.module.crm.customobject.activity.DataTemplateActivity;
import com.obnefen.zhcrm.module.crm.customobject.config.ObjectConfigCache;
import com.obnefen.zhcrm.module.crm.workprocess.WorkProcessDetailActictivity;
import com.obnefen.zhcrm.module.features.title.TitleFragment_Login;
import com.obnefen.zhcrm.module.more.schedule.ScheduleDetailActivity;
import com.obnefen.zhcrm.module.more.skyDrives.SkyDrivesActivity;
import com.obnefen.zhcrm.module.work.option.VisitPlanListActivity;
import com.obnefen.zhcrm.module.work.track.MapTrackActivity;
import com.obnefen.zhcrm.net.core.NetUtils;
import com.obnefen.zhcrm.utils.CommonUtils;
import com.obnefen.zhcrm.widget.listview.RecordListview;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class FootMarksActivity extends JYActivity {
	@InjectView(id = R.id.lv_record)
	RecordListview lv_record;
	CommonAdapter<JSONObject> adapter;
	/**
	 * The page to request next, set to 1 on a head refresh and compared with totalPages before a
	 * bottom refresh.
	 */
	int pageNum;
	int pageSize = 50;
	/**
	 * Starts at 0, so a bottom refresh with pageNum 1 before any page count is set sends message
	 * 101 and makes no request.
	 */
	int totalPages;
	/**
	 * The adapter shows this list and the click listener indexes it, so a row position minus the
	 * header count must be a valid index into it.
	 */
	ArrayList<JSONObject> records = new ArrayList<JSONObject>();


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_footmarks);
		final TitleFragment_Login titleFragment = (TitleFragment_Login) getSupportFragmentManager().
				findFragmentById(R.id.title_fragment);
		titleFragment.setTitle("工作动态");
		initRefreshListeners();
		adapter = new FootMarkAdapter(this, getSelf(), records, R.layout.item_footmarks);
		adapter.setNeedListEmptyHint(true);
		lv_record.setAdapter(adapter);
		lv_record.setDivider(null);
		lv_record.setDividerHeight(0);
		// The first load runs as a head refresh, so pageNum becomes 1 before the request.
		loadRecords(true);
		lv_record.setOnItemClickListener(new ItemClickListener());
	}

	/**
	 * Created as a field initializer, so it already exists when onCreate starts the first
	 * loadRecords.
	 */
	Handler footMarksHandler = new FootMarksHandler(this);

	private void initRefreshListeners() {
		// Both pull-down and pull-up refresh are turned on before the listeners are attached.
		lv_record.setHeadRefresh(true);
		lv_record.setBottomRefresh(true);
		lv_record.setScrollViewListener(new FootMarksScrollListener(this));
		lv_record.setListviewListener(new FootMarksRefreshListener(this));
	}

	public void loadRecords(boolean isHeadRefresh) {
		if (isHeadRefresh) {
			lv_record.setDefalutHeadRefresh();
			pageNum = 1;
		} else {
			// For example, with totalPages 3 and pageNum 4, no request is made and only message
			// 101 is sent.
			if (pageNum > totalPages) {
				footMarksHandler.sendEmptyMessage(101);
				return;
			}
		}
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("pageNum", "" + pageNum));
		params.add(new BasicNameValuePair("pageSize", "" + pageSize));
		// The request is asynchronous, and the callback is told whether this load was a head
		// refresh.
		NetUtils.postAsync(false, ApiConfig.FOOTMARKS_URL, params, new FootMarksLoadCallback(this, isHeadRefresh));
	}

	class ItemClickListener implements android.widget.AdapterView.OnItemClickListener {
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// Positions count the list's header views, so with one header a tap at position 0 is
			// ignored and position 3 reads records index 2.
			if (position - lv_record.getHeaderViewsCount() < 0) {
				return;
			}
			final JSONObject object = records.get(position - lv_record.getHeaderViewsCount());
			// optInt gives 0 for a missing or non-numeric operationType, so such rows do nothing,
			// just like type 0.
			if (object.optInt("operationType") == 0) {
				return;
			}
			// businessObjectId is tested in order: "-9", "-5", -6, "10", then any value above 2.
			// The "10" test must stay before the above-2 test or that branch would catch it.
			// Anything else, including a missing id read as 0, goes to WorkDetailActivity.start.
			if (object.optInt("operationType") == 1) {
				if("-9".equals(object.optString("businessObjectId"))){
					Intent intent = new Intent(getSelf(), WorkProcessDetailActictivity.class);
					intent.putExtra("workflowProcessId", object.optString("businessDataId"));
					startActivity(intent);
				}else if (object.optString("businessObjectId").equals("-5")) {
					// The map track screen opens only when the cached object type for "-60" is 1
					// or 3, and any other value shows a no-permission toast.
					int type = ObjectConfigCache.getObjectType("-60");
					if (type == 1 || type == 3) {
						Intent intent = new Intent(FootMarksActivity.this, MapTrackActivity.class);
						startActivity(intent);
					} else {
						CommonUtils.showToast(FootMarksActivity.this, "无权限访问，请联系管理员");
					}
				} else if (object.optInt("businessObjectId") == -6) {
					Intent intent = new Intent(getSelf(), ScheduleDetailActivity.class);
					intent.putExtra("DATA_ID", object.optString("businessDataId"));
					startActivity(intent);
				} else if("10".equals(object.optString("businessObjectId"))){
					Intent intent = new Intent(getSelf(), WorkDetailActivity.class);
					intent.putExtra("INTENT_GETOBJECT_ID", object.optString("businessObjectId"));
					intent.putExtra("INTENT_DATAID", object.optString("businessDataId"));
					intent.putExtra("HIDE_ALL_BUTTON", true);
					startActivity(intent);
				} else if (object.optInt("businessObjectId") > 2) {
					// The group flag here comes from a non-empty groupName and is passed on as "1"
					// or "0".
					boolean hasGroup = !TextUtils.isEmpty(object.optString("groupName"));
					CommentObjectDetailActivity.start(FootMarksActivity.this, object.optString("businessDataId"),
							(hasGroup ? "1" : "0") , object.optString("businessObjectId"));
				} else {
					WorkDetailActivity.start(FootMarksActivity.this, object.optString("businessObjectId"),
							object.optString("businessDataId"));
				}

			}
			else if (object.optInt("operationType") == 2) {
				// SkyDrivesActivity opens only when isIdInList(1, "-8") is true, and otherwise a
				// toast is shown and nothing opens.
				if (!ObjectConfigCache.isIdInList(1, "-8")) {
					CommonUtils.showToast(FootMarksActivity.this, "无权限访问，请联系管理员");
					return;
				}
				Intent inten = new Intent(getSelf(), SkyDrivesActivity.class);
				startActivity(inten);
			} else if (object.optInt("operationType") == 3) {
				// Unlike operationType 1, the group flag here comes from a positive groupId.
				boolean hasGroup = object.optInt("groupId") > 0;
				DataTemplateActivity.openCrmTemplate(FootMarksActivity.this, hasGroup,  object.optString("businessObjectId"),
						object.optString("businessDataId"));
			}else if (object.optInt("operationType") == 4){
				// Opens the visit plan list without passing any record data, and operationType
				// values above 4 match no branch and do nothing.
				Intent intent = new Intent(getSelf(), VisitPlanListActivity.class);
				startActivity(intent);
			}
		}
	}

	/**
	 * Uses exact string matches, so "-9" gives icon_new_workflow, while a null type or a
	 * differently written number such as "09" falls through to the generic object icon.
	 */
	int iconForType(String type){
		if("-9".equals(type)){
			return R.drawable.icon_new_workflow;
		}else if("8".equals(type)){
			return R.drawable.icon_new_deal_record;
		}else if("5".equals(type)){
			return R.drawable.icon_new_customer;
		}else if("2".equals(type)){
			return R.drawable.icon_new_report;
		}else if("1".equals(type)){
			return R.drawable.icon_new_approval;
		}else if("7".equals(type)){
			return R.drawable.icon_new_contacts;
		}else if("4".equals(type)){
			return R.drawable.icon_new_sale_index;
		}else if("6".equals(type)){
			return R.drawable.icon_new_change;
		}else if("-1".equals(type)){
			return R.drawable.icon_new_friend_cricle;
		}else if("-3".equals(type)){
			return R.drawable.icon_new_signin;
		}else if("-2".equals(type)){
			return R.drawable.icon_new_task;
		}else if("-6".equals(type)){
			return R.drawable.icon_new_datelist;
		}else  if("10".equals(type)){
			return R.drawable.adapter_dynamic_item_visit;
		} else if("-62".equals(type)){
			return R.drawable.icon_out_visit_plan;
		}else{
			return R.drawable.icon_new_customer_object;
		}
	}
}
