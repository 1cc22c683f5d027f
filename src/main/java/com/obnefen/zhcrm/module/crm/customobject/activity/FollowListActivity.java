/*
 * Lists follow-up records page by page and opens the matching detail screen when a record is
 * tapped. onCreate shows a loading dialog, keeps the launching intent, sets up the list and starts
 * the first load. loadFeeds builds filter and page parameters from that intent and posts them with
 * a FollowListCallback; appendFeeds then merges the returned rows into feeds, and refreshListView
 * pushes feeds to the adapter. appendFeeds does not change feeds in place: it swaps in a new list.
 * A detail screen that returns RESULT_OK under request code 1 causes a reload from page 1.
 */
package com.obnefen.zhcrm.module.crm.customobject.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import com.obnefen.zhcrm.R;
import com.obnefen.zhcrm.annotation.InjectView;
import com.obnefen.zhcrm.app.CommonAdapter;
import com.obnefen.zhcrm.app.JYActivity;
import com.obnefen.zhcrm.config.ApiConfig;
import com.obnefen.zhcrm.module.crm.emall.EmailDetailActivity;
import com.obnefen.zhcrm.module.features.attachment.activity.AttachmentActivity;
import com.obnefen.zhcrm.module.features.bigPicture.ImageWebView;
import com.obnefen.zhcrm.module.features.title.TitleFragment_Login;
import com.obnefen.zhcrm.module.more.schedule.ScheduleDetailActivity;
import com.obnefen.zhcrm.module.work.main.WorkDetailActivity;
import com.obnefen.zhcrm.net.core.NetUtils;
import com.obnefen.zhcrm.utils.dialog.LoadingDialog;
import com.obnefen.zhcrm.widget.listview.RecordListview;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 跟进记录列表控制类
 *
 */
public class FollowListActivity extends JYActivity {

	@InjectView(id = R.id.lv_record)
	RecordListview lv_record; //跟进记录列表
	private TitleFragment_Login titleFragment;
	int pageNum;
	int pageCount;
	LoadingDialog loadingDialog;
	private CommonAdapter<JSONObject> feedAdapter;//跟进记录的适配器
	/**
	 * Created up front so that refreshListView can check its size even before any load.
	 */
	private ArrayList<JSONObject> feeds = new ArrayList<JSONObject>();
	private Intent intent = null;
	
	/**
	 * Values of a row's feedType. They pick the icon in iconForFeedType and the target screen on
	 * click; any other value gets the comment icon and the general work detail screen.
	 */
	private final int TYPE_PHONE_RECORD = 4;// 电话
	private final int TYPE_EMAIL_RECORD = 5;// 邮件
	private final int TYPE_FOLLOW_PLAN = 6;// 日程
	private final int TYPE_SIGNIN = 7;// 签到
	private final int TYPE_VISIT = 8;// 拜访

	/**
	 * Request code for every detail screen opened from a row; onActivityResult checks the literal
	 * 1, which has the same value.
	 */
	private final int REQUEST_DETAIL = 1;
	private final int REQUEST_LIMIT = 1100;
	
	
	/**
	 * 将跟进记录的详细数据添加到集合
	 * @param feed
	 * @param headRefresh
	 */
	void appendFeeds(JSONObject feed, boolean headRefresh) {
		// Builds a new list. A bottom load copies the existing rows first and a head refresh does
		// not, then the server's rows are appended. Example: 20 kept feeds plus a 20-row page give
		// 40 on a bottom load but 20 on a head refresh.
		ArrayList<JSONObject> newFeeds = new ArrayList<JSONObject>();
		if (!headRefresh) {
			newFeeds.addAll(feeds);
		}
		JSONArray arr = feed.optJSONArray("rows");
		// With no rows array, only the kept rows remain, which is none on a head refresh.
		if (arr != null) {
			for (int i = 0; i < arr.length(); i++) {
				JSONObject newFeed = arr.optJSONObject(i);
				newFeeds.add(newFeed);
			}
		}
		// Because the reference is swapped, the adapter sees the new rows only once
		// refreshListView passes feeds to refreshList.
		feeds = newFeeds;
	}
	
	/**
	 * 加载跟进记录
	 * @param headRefresh
	 */
	void loadFeeds(boolean headRefresh) {
		// Page 1 on a head refresh; otherwise the current pageNum is kept, after checking that it
		// has not passed pageCount.
		if (headRefresh) { 
			pageNum = 1;
		} else { //若加载的超过总页码数
			if (pageNum > pageCount) {
				// Past the last page: mark the list as finished, call setLoading(2), disable
				// bottom refresh and send nothing.
				lv_record.setLastLoading(true);
				lv_record.setLoading(2);
				lv_record.setBottomRefresh(false);
				return;
			}
		}
		List<NameValuePair> bs = new ArrayList<NameValuePair>();
		// Filters from the launching intent: goalUserId and userType, then either a custom date
		// range or dateType.
		if (intent != null) {
			bs.add(new BasicNameValuePair("goalUserId", intent
					.getStringExtra("goalUserId")));
			bs.add(new BasicNameValuePair("userType", intent
					.getStringExtra("userType")));
			// SelfDate is split on commas: "a,b" sends beginDate a and endDate b. A non-empty
			// value with no comma sends neither the range nor dateType.
			if (!TextUtils.isEmpty(intent.getStringExtra("SelfDate"))) {
				String[] selfDates = intent.getStringExtra("SelfDate").split(",");
				if (selfDates.length > 1) {
					bs.add(new BasicNameValuePair("beginDate", selfDates[0]));
					bs.add(new BasicNameValuePair("endDate", selfDates[1]));
				}
			} else {
				bs.add(new BasicNameValuePair("dateType", intent
						.getStringExtra("dateType")));
			}

		}
		
		// Page number plus a fixed page size of 20.
		bs.add(new BasicNameValuePair("page", String.valueOf(pageNum)));
		bs.add(new BasicNameValuePair("rows", String.valueOf(20)));
		
		// headRefresh is handed to the callback along with this activity.
		NetUtils.postAsyncNoProgress(ApiConfig.FOLLOW_RECORD_LIST, bs,
				new FollowListCallback(this, headRefresh));
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		// Any detail screen that returns RESULT_OK under code 1 reloads the list from the first
		// page.
		if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
			loadFeeds(true);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_follow_list);
		titleFragment = (TitleFragment_Login) getSupportFragmentManager()
				.findFragmentById(R.id.title_fragment);
		titleFragment.setTitle("跟进记录");
		// The dialog is shown before the first request goes out.
		loadingDialog=LoadingDialog.showLoadingDialog("", "加载中...");
		
		// Must be set before loadFeeds runs, because loadFeeds reads its filters from this intent.
		intent = this.getIntent();
		setupListView();
		loadFeeds(true);
		
	}
	
	/**
	 * 组件初始化
	 */
	private void setupListView() {
		// 监听记录滑动事件
		lv_record.setHeadRefresh(true);
		lv_record.setBottomRefresh(true);
		lv_record.setListviewListener(new FollowListScrollListener(this));
		lv_record.clearDefaultSelector();
		lv_record.setDivider(null);
		// Row taps are routed by feedType in FeedItemClickListener.
		lv_record.setOnItemClickListener(new FeedItemClickListener());
	}

	

	/**
	 * 刷新跟进记录列表，首次调用时创建适配器
	 */
	final void refreshListView() {
		// For an empty result, setLastLoading(false) is called so the list is not marked as
		// finished.
		if (feeds.size() == 0) {
			lv_record.setLastLoading(false);
		}
		// The adapter is created on the first refresh, with the empty-list hint turned on; later
		// calls only pass the current feeds list to refreshList.
		if (feedAdapter == null) {
			createAdapter();
			feedAdapter.setNeedListEmptyHint(true);
			lv_record.setAdapter(feedAdapter);
		}
		feedAdapter.refreshList(feeds);
		lv_record.setUpdateTime();
		lv_record.setLoading(2);
	}

	/**
	 * 根据跟进记录类型选择Icon
	 * @param feedType
	 * @return
	 */
	public int iconForFeedType(int feedType) {
		// Defaults to the comment icon for any feedType not listed below.
		int icon = R.drawable.adapter_dynamic_item_comment;
		switch (feedType) {
		case TYPE_PHONE_RECORD:
			icon = R.drawable.adapter_dynamic_item_phone_record;
			break;
		case TYPE_EMAIL_RECORD:
			icon = R.drawable.adapter_dynamic_item_email_record;
			break;
		case TYPE_FOLLOW_PLAN:
			icon = R.drawable.adapter_dynamic_item_follow_plan;
			break;
		case TYPE_SIGNIN:
			icon = R.drawable.adapter_dynamic_item_signin;
			break;
		case TYPE_VISIT:
			icon = R.drawable.adapter_dynamic_item_visit;
			break;
		}
		return icon;
	}

	/**
	 * 创建跟进记录的适配器
	 */
	public void createAdapter() {
		// Built over whatever feeds holds at this moment; refreshListView later supplies the
		// replacement lists.
		feedAdapter = new FollowListAdapter(this, getSelf(),
				feeds,R.layout.adpater_sales_record_item);
	}

	/**
	 * 点击事件
	 *
	 */
	private class FeedItemClickListener implements
			android.widget.AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int index,
				long id) {
			// One is subtracted from the list index, so index 1 maps to feeds.get(0).
			int position = index - 1;
			
			Intent intent = new Intent(getSelf(),
					WorkDetailActivity.class);
			JSONObject subject = feeds.get(position);
			int feedType = subject.optInt("feedType");
			
			// Sign-in and visit records open the work detail screen using the linked object and
			// data ids, not the record's own ids.
			if (feedType == TYPE_SIGNIN || feedType == TYPE_VISIT) { //签到或者拜访
				intent.putExtra("INTENT_GETOBJECT_ID", subject.optString("linkObjectId"));
				intent.putExtra("INTENT_DATAID", subject.optString("linkDataId"));
				FollowListActivity.this.startActivityForResult(intent, REQUEST_DETAIL);
			} else if (feedType == TYPE_FOLLOW_PLAN) { //日程
				// Schedule records use a different screen, which takes the keys DATA_ID and
				// OBJECT_ID.
				Intent scheduleIntent = new Intent(getSelf(),
						ScheduleDetailActivity.class);
				scheduleIntent.putExtra("DATA_ID", subject.optString("linkDataId"));
				scheduleIntent.putExtra("OBJECT_ID", subject.optString("linkObjectId"));
				FollowListActivity.this.startActivityForResult(scheduleIntent, REQUEST_DETAIL);
			} else {
				// Other types use the record's own ids. getString throws when dataId is missing,
				// so that extra is skipped but the screen still opens with only the object id.
				try {
					intent.putExtra("INTENT_GETOBJECT_ID", subject.optString("objectId")); //objectId
					intent.putExtra("INTENT_DATAID", subject.getString("dataId"));  //dataId
				} catch (JSONException e) {
					e.printStackTrace();
				}
				FollowListActivity.this.startActivityForResult(intent, REQUEST_DETAIL);
				
			}

		}
		

	}
	
	/**
	 * Holds one feed row and routes clicks on its email text, image, file area or related-name
	 * labels by view id.
	 */
	class FeedClickListener implements View.OnClickListener {

		private JSONObject feed;

		public FeedClickListener(JSONObject feed) {
			super();
			this.feed = feed;
		}

		@Override
		public void onClick(View v) {
			Intent intent = null;
			switch (v.getId()) {
			case R.id.tv_email_content: //邮件
				// Email text opens the email detail only for email-type records; for any other
				// type the click does nothing.
				int feedType = feed.optInt("feedType");
				if (feedType == TYPE_EMAIL_RECORD) {
					intent = new Intent(getSelf(),
							EmailDetailActivity.class);
					intent.putExtra("emailId", feed.optString("linkDataId"));
					startActivity(intent);
				}
				break;
			case R.id.iv_contentImg: //图片
				intent = new Intent(getSelf(),
						ImageWebView.class);
				// imageUrls is split on commas and passed as a String[] extra.
				intent.putExtra("imageUrl", feed.optString("imageUrls").split(","));
				intent.putExtra("localImageUrl", "");
				startActivity(intent);
				break;
			case R.id.ll_FileLayout:
				try {
					// If dataId is missing, getString throws, the trace is printed and no screen
					// opens.
					AttachmentActivity.startAddAttachment(getSelf(), "", feed.getString("dataId"));//附件
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;
			// Both related-name labels open the same related object, built from businessObjectId
			// and customId.
			case R.id.tv_about_name_1:
			case R.id.tv_about_name_2:
				intent = new Intent(getSelf(),CommentObjectDetailActivity.class);
				intent.putExtra("objectId", feed.optString("businessObjectId"));//业务对象id
				intent.putExtra("dataId", feed.optString("customId"));//关联对象的数据id
				startActivity(intent);
				break;
			}
		}

	}

}
