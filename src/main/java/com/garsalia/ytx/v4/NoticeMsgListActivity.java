/*
 * Shows a paged list of notice messages with two drop-down filters, notice type and read status,
 * which share one popup list. Tapping a filter header fills filterList with that header's options
 * and slides lv_filter in while rotating the header's arrow. The popup's tag records which filter
 * is open, so a second tap either closes it or switches to the other filter. reload resets paging
 * from the count ContactManager reports for the current readStatus and noticeType, and fetchPage
 * runs a FetchTask on a new thread. bindItem and openMessage render and open one message according
 * to its type.
 */
package com.garsalia.ytx.v4;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.RotateAnimation;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.garsalia.model.bean.NoticeMessage;
import com.garsalia.frame.ImageLoader;
import com.garsalia.frame.JYActivity;
import com.garsalia.frame.JYApplication;
import com.garsalia.frame.annotation.InjectMultiViews;
import com.garsalia.frame.annotation.InjectView;
import com.garsalia.frame.bean.FilterItem;
import com.garsalia.frame.common.DateUtils;
import com.garsalia.frame.common.DialogBuilder;
import com.garsalia.frame.common.ItemAdapter;
import com.garsalia.frame.common.ViewHolder;
import com.garsalia.ytx.config.ApiUrls;
import com.garsalia.ytx.config.ObjectTypes;
import com.garsalia.ytx.db.ContactManager;
import com.garsalia.ytx.fragment.TitleFragment_Login;
import com.garsalia.ytx.v5.ShowTextActivity;
import com.garsalia.ytx.v5.WorkDetailActivity;
import com.garsalia.ytx.v5.activity.ObjectDetailsActivity;
import com.obnefen.zhcrm.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 通知消息
 */
public class NoticeMsgListActivity extends JYActivity {
	/**
	 * Starts at -1, the value of the "全部" option in the read-status filter; onCreate switches it
	 * to 0 (unread) when the launching intent carries a positive unread count.
	 */
	int readStatus = -1;
	/**
	 * Empty matches the "全部" option of the notice-type filter; it is passed together with
	 * readStatus to getNoticeCount in reload.
	 */
	String noticeType = "";//通知消息类型
	int pageIndex = 1;
	int pageSize = 10;
	int pageCount = 0;
	/**
	 * Only feeds pageCount; when it is 0 or less, pageCount keeps whatever value it had before.
	 */
	int totalCount;
	private View headerView;
	/**
	 * Shared by the fetch, by bindItem, which reads it by row position, and by refreshNewest,
	 * which takes its first element as the newest message.
	 */
	List<NoticeMessage> msgList = new ArrayList<NoticeMessage>();

	@InjectMultiViews(fields = {"arrow_notice_type", "arrow_read_status"}, ids = {R.id.arrow_notice_type, R.id.arrow_read_status}, index = 2)
	private View arrow_notice_type, arrow_read_status;
	
	@InjectMultiViews(fields = {"tv_notice_type", "tv_read_status"}, ids = {R.id.tv_notice_type, R.id.tv_read_status}, index = 3)
	TextView tv_notice_type, tv_read_status;
	
	/**
	 * Taps on both header views are routed to onFiltrateClick, which tells them apart by view id.
	 */
	@InjectMultiViews(click="onFiltrateClick", fields = {"layout_notice_type", "layout_read_status"}, ids = {R.id.layout_notice_type, R.id.layout_read_status}, index = 1)
	private View layout_notice_type, layout_read_status;
	
	/**
	 * Overlay holding the filter list; its tag stores "noticeType" or "readStatus" for the filter
	 * currently shown.
	 */
	@InjectView(id = R.id.ll_popup)
	LinearLayout ll_popup;
	
	@InjectView(id = R.id.lv_filter)
	ListView lv_filter;
	
	@InjectView(id = R.id.lv_msglist)
	ListView lv_msglist;
	
	/**
	 * Registered in onCreate for the sync-result action and unregistered in onDestroy, so the two
	 * must stay paired.
	 */
	private BroadcastReceiver notifyReceiver = new NoticeReceiver(this); 
	
	/**
	 * One adapter serves both filters; filterList is cleared and refilled whenever the popup
	 * switches filter.
	 */
	private ItemAdapter<FilterItem> filterAdapter;
	ItemAdapter<NoticeMessage> msgAdapter; 
	
	ArrayList<FilterItem> filterList = new ArrayList<FilterItem>();
	
	// 从最新一条消息开始刷新列表
	static void refreshNewest(NoticeMsgListActivity activity) {
		// Passes the id of the first message as the lastId anchor, or 0 when the list is null or
		// empty, and always fetches from the start.
		activity.fetchPage(true, activity.msgList != null && activity.msgList.size() > 0 ? activity.msgList.get(0).getId() : 0);
	}
	
	// 按消息类型打开对应的详情界面
	static void openMessage(NoticeMsgListActivity activity, NoticeMessage message) {
		// A null message is ignored. Types 2 and 4 pass the ids as strings, while type 3 passes
		// the raw ints under different keys. Any type other than 1 to 5 leaves intent null, so
		// nothing opens.
		if (message != null) {
			Intent intent = null;
			switch (message.getType()) {
			case 1:
				intent = new Intent(activity.getActivity(), ShowTextActivity.class);
				intent.putExtra("text", message.getContent());
				break;
			case 2:
				intent = new Intent(activity.getActivity(), WorkDetailActivity.class);
				intent.putExtra("INTENT_GETOBJECT_ID", String.valueOf(message.getObjectId()));
				intent.putExtra("INTENT_DATAID", String.valueOf(message.getDataId()));
				break;
			case 3:
				intent = new Intent(activity.getActivity(), ObjectDetailsActivity.class);
				intent.putExtra("objectId", message.getObjectId());
				intent.putExtra("dataId", message.getDataId());
				break;
			case 4:
				intent = new Intent(activity.getActivity(), WorkDetailActivity.class);
				intent.putExtra("INTENT_GETOBJECT_ID", String.valueOf(message.getObjectId()));
				intent.putExtra("INTENT_DATAID", String.valueOf(message.getDataId()));
				break;
			case 5:
				// Example: a dataId of 42 gives NOTICE_LINK + "?dataId=42&sessionId=" followed by
				// the current user's session id.
				String url = String.valueOf(ApiUrls.NOTICE_LINK) + "?dataId=" + message.getDataId()
						+ "&sessionId=" + JYApplication.getInstance().currentUser.getSessionId();
				intent = new Intent(activity.getActivity(), WebViewBrowserActivity.class);
				intent.putExtra("url", url);
				break;
			default:
				break;
			}
			if (intent != null) {
				activity.startActivity(intent);
			}
		}
	}
	
	// 绑定消息列表中一行的视图
	static void bindItem(NoticeMsgListActivity activity, ViewHolder holder, int position) {
		// position indexes msgList directly, so it must be a valid index into that list.
		ImageView iv_icon = (ImageView) holder.getView(R.id.iv_icon);
		TextView tv_title = (TextView) holder.getView(R.id.tv_title);
		TextView tv_dataType = (TextView) holder.getView(R.id.tv_dataType);
		ImageView iv_picture = (ImageView) holder.getView(R.id.iv_picture);
		TextView tv_msgContent = (TextView) holder.getView(R.id.tv_msgContent);
		TextView tv_msgReplay = (TextView) holder.getView(R.id.tv_msgReplay);
		TextView tv_sendTime = (TextView) holder.getView(R.id.tv_sendTime);
		TextView tv_details = (TextView) holder.getView(R.id.tv_details);
		NoticeMessage message = activity.msgList.get(position);
		int titleColor;
		// Types 1 and 5 use fixed icons and title colors; every other type loads the message's
		// icon URL as an avatar.
		if (message.getType() == 1) {
			iv_icon.setImageResource(R.drawable.icon_notice_warn);
			titleColor = R.color.replay_color;
		} else if (message.getType() == 5) {
			iv_icon.setImageResource(R.drawable.icon_notice_weburl);
			titleColor = R.color.link_color;
		} else {
			ImageLoader.loadAvatar(message.getIconUrl(), iv_icon);
			titleColor = R.color.color_4;
		}
		tv_title.setTextColor(activity.getResources().getColor(titleColor));
		tv_title.setText(message.getTitle());
		int type = message.getType();
		int objectId = message.getObjectId();
		String typeName;
		// Types 2 and 3 take their label from ObjectTypes by objectId; unknown types fall back to
		// the same label as type 1.
		switch (type) {
		case 1:
			typeName = "提醒";
			break;
		case 2:
		case 3:
			typeName = ObjectTypes.getName(String.valueOf(objectId), null);
			break;
		case 4:
			typeName = "动态";
			break;
		case 5:
			typeName = "链接";
			break;
		case 6:
			typeName = "待办";
			break;
		default:
			typeName = "提醒";
			break;
		}
		tv_dataType.setText(typeName);
		// Reset on every bind so a reused row does not keep the previous message's line limit;
		// only type 4 gets three lines.
		tv_msgContent.setMaxLines(2);
		if (message.getType() == 4) {
			tv_msgContent.setMaxLines(3);
		}
		tv_msgContent.setText(message.getContent());
		// Hidden first and shown only when a picture URL exists, for the same row-reuse reason;
		// the reply line below follows the same pattern.
		iv_picture.setVisibility(View.GONE);
		if (!TextUtils.isEmpty(message.getPictureUrl())) {
			iv_picture.setVisibility(View.VISIBLE);
			ImageLoader.loadImage(message.getPictureUrl(), iv_picture);
		}
		tv_msgReplay.setVisibility(View.GONE);
		String replyName = message.getReplyName();
		String replyContent = message.getReplyContent();
		if (!TextUtils.isEmpty(replyContent)) {
			// With a reply name the text becomes "name 回复: content"; without one, only the content
			// is shown.
			String replyText = !TextUtils.isEmpty(replyName) ? replyName + " 回复: " + replyContent : replyContent;
			tv_msgReplay.setVisibility(View.VISIBLE);
			tv_msgReplay.setText(replyText);
		}
		// Unread messages get the highlighted reply color and a small unread dot on the left of
		// the details label; the right arrow is always drawn.
		int replyColor = message.isRead() ? R.color.color_3 : R.color.replay_color;
		tv_msgReplay.setTextColor(activity.getResources().getColor(replyColor));
		tv_sendTime.setText(DateUtils.formatTime(message.getSendTime()));
		tv_details.setCompoundDrawablesWithIntrinsicBounds(message.isRead() ? 0 : R.drawable.icon_unread_dot_small, 0,
				R.drawable.item_notice_right_arrow, 0);
	}
	
	/**
	 * Rotates only the arrow matching type, but the popup is tagged and shown for any type. The
	 * list then slides down over 300 ms and stays at its end position.
	 */
	private void showPopup(String type) {
		if ("noticeType".equals(type)) {
			showRotateAnimation(arrow_notice_type, true);
		} else if ("readStatus".equals(type)) {
			showRotateAnimation(arrow_read_status, true);
		}
		ll_popup.setTag(type);
		showView(ll_popup);
		Animation popup = AnimationUtils.loadAnimation(getActivity(), R.anim.tv_from_top_to_bottom);
		popup.setDuration(300);
		popup.setFillAfter(true);
		lv_filter.startAnimation(popup);
	}
	
	
	/**
	 * Hides the loading header by pulling it up with a negative top padding equal to its measured
	 * height, so measureView must have run first, as it does in onCreate.
	 */
	final void setHeaderVisible(boolean visible) {
		if (visible) {
			headerView.setPadding(0, 0, 0, 0);
		} else {
			headerView.setPadding(0, -1 * headerView.getMeasuredHeight(), 0, 0);
		}
	}
	
	private void loadNoticeTypeFilter() {
		filterList.clear();
		// Values are strings; "" stands for all types and is what noticeType starts with.
		filterList.add(new FilterItem("", "全部"));
		filterList.add(new FilterItem("-1", "分享"));
		filterList.add(new FilterItem("1", "审批"));
		filterList.add(new FilterItem("-2", "任务"));
		filterList.add(new FilterItem("2", "报告"));
		filterList.add(new FilterItem("-3", "签到"));
		filterAdapter.setData(filterList);
	}
	
	private void loadReadStatusFilter() {
		filterList.clear();
		// Values -1, 0 and 1 correspond to readStatus: all, unread and read.
		filterList.add(new FilterItem("-1", "全部"));
		filterList.add(new FilterItem("0", "未读"));
		filterList.add(new FilterItem("1", "已读"));
		filterAdapter.setData(filterList);
	}
	
	final void hidePopup() {
		// The tag decides which arrow rotates back. The overlay itself is not hidden here; only
		// the slide-up animation and its listener are started.
		String type = (String) ll_popup.getTag();
		if (!TextUtils.isEmpty(type)) {
			if ("noticeType".equals(type)) {
				showRotateAnimation(arrow_notice_type, false);
			} else if ("readStatus".equals(type)) {
				showRotateAnimation(arrow_read_status, false);
			}
		}
		Animation popup = AnimationUtils.loadAnimation(getActivity(), R.anim.tv_from_bottom_to_top);
		popup.setFillAfter(true);
		popup.setDuration(300);
		popup.setAnimationListener(new PopupAnimationListener(this));
		lv_filter.startAnimation(popup);
	}
	
	public final void reload() {
		// Resets paging to the first page before counting. Example: 23 notices with pageSize 10
		// gives ceil(2.3) = 3 pages.
		pageIndex = 1;
		lastId = 0;
		pageSize = 10;
		totalCount = ContactManager.getInstance().getNoticeCount(readStatus, noticeType);
		if (totalCount > 0) {
			pageCount = (int) Math.ceil(totalCount * 1.0 / pageSize);
		}
	}
	
	public final void loadData(boolean loadFrom) {
		// Always fetches with a lastId of 0, leaving fetchFromStart to the caller.
		fetchPage(loadFrom, 0);
	} 
	
	public final void fetchPage(boolean fetchFromStart, int lastId) {
		// Each call starts a new thread that runs FetchTask with this activity, the anchor id and
		// the direction flag.
		new Thread(new FetchTask(this, lastId, fetchFromStart)).start();
	}
	
	public final void refreshList() {
		// The delayed runnable is posted only when the list has rows, and it receives the index of
		// the last message; for 10 messages that index is 9.
		msgAdapter.setData(msgList);
		if (msgList.size() > 0) {
			int index = msgList.size() - 1;
			handler.postDelayed(new ShowTipsRunnable(this, index), 10);
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.v4_activity_notice_msglist);
		
		// Sets up the title bar with a right button whose listener is built from this activity.
		TitleFragment_Login titleFragment = (TitleFragment_Login) getSupportFragmentManager().findFragmentById(R.id.title_fragment);
		titleFragment.setTitle("提醒");
		titleFragment.setRightButton(R.drawable.notice_status_mark_selector, new LeftAdapter(this));
		
		IntentFilter intentFilter = new IntentFilter();   
	    intentFilter.addAction("com.obnefen.zhcrm.sync_notice_msg_result");   
	    registerReceiver(notifyReceiver, intentFilter);
	    
	    // When opened with a positive unread count, the screen starts filtered to unread messages,
	    // with the label updated to match.
	    int unReadCount = getIntent().getIntExtra("unReadCount", 0);
	    if (unReadCount > 0) {
	    	readStatus = 0;
	    	tv_read_status.setText("未读");
	    }
	    
	    // 127 of 255 makes the overlay background about half transparent.
	    ll_popup.getBackground().setAlpha(127);
	    ll_popup.setOnTouchListener(new ActionListener(this));
	    
	    // filterAdapter must exist before loadNoticeTypeFilter, which calls setData on it.
	    filterAdapter = new MenuItem(this, getActivity());
	    lv_filter.setAdapter(filterAdapter);
	    lv_filter.setOnItemClickListener(new FilterItemClickListener(this));
	    
	    loadNoticeTypeFilter();
		
	    // The header is measured before setHeaderVisible(false), because the hiding padding uses
	    // the measured height.
	    headerView = getLayoutInflater().inflate(R.layout.lv_head_loading, null);
		DialogBuilder.measureView(headerView);
		lv_msglist.addHeaderView(headerView);
		lv_msglist.addFooterView(new View(getActivity()));
		setHeaderVisible(false);
		msgAdapter = new TipClickListener(this, getActivity());
		lv_msglist.setAdapter(msgAdapter);
		lv_msglist.setOnItemClickListener(itemClickListener);
		lv_msglist.setOnScrollListener(scrollListener);

		// reload runs before the first fetch so that paging fields and counts are already set.
		reload();
		fetchPage(true, 0);
	}
	
	@Override
	protected void onDestroy() {
		unregisterReceiver(notifyReceiver);
		super.onDestroy();
	}
	
	public void onFiltrateClick(View view) {
		// While the popup is open, tapping the header of the open filter closes it. Tapping the
		// other header rotates the first arrow back, refills the list and shows the popup for the
		// other filter. While the popup is closed, the tapped filter opens.
		if (ll_popup.getVisibility() == View.VISIBLE) {
			 String type = (String) ll_popup.getTag();
			 if (!TextUtils.isEmpty(type)) {
				 if ("noticeType".equals(type)) {
					 if (R.id.layout_notice_type == view.getId()) {
						 hidePopup();
					 } else if (R.id.layout_read_status == view.getId()) {
						 showRotateAnimation(arrow_notice_type, false);
						 loadReadStatusFilter();
						 showPopup("readStatus");
					 }
				 } else if ("readStatus".equals(type)) {
					 if (R.id.layout_notice_type == view.getId()) {
						 showRotateAnimation(arrow_read_status, false);
						 loadNoticeTypeFilter();
						 showPopup("noticeType");
					 } else if (R.id.layout_read_status == view.getId()) {
						 hidePopup();
					 }
				 }
			 }
		} else {
			if (R.id.layout_notice_type == view.getId()) {
				loadNoticeTypeFilter();
				showPopup("noticeType");
			} else if (R.id.layout_read_status == view.getId()) {
				loadReadStatusFilter();
				showPopup("readStatus");
			}
		}
	}
	
	/**
	 * Swaps the arrow drawable and turns it about its centre. Opening goes from 0 to 180 degrees
	 * and closing from 180 to 360, so the arrow ends upright. fillAfter keeps the final angle.
	 */
	public void showRotateAnimation(View view, boolean open) {
		if (open) {
			view.setBackgroundResource(R.drawable.sjx_down_s);
		} else {
			view.setBackgroundResource(R.drawable.sjx_down_n);	
		}
		float px = view.getWidth() / 2.0f;
		float py = view.getHeight() / 2.0f;
		int from, to;
		if (open) {
			from = 0;
			to = 180;
		} else {
			from = 180;
			to = 360;
		}
		Animation rotate = new RotateAnimation(from, to, px, py);
		rotate.setDuration(300);
		rotate.setFillAfter(true);
		rotate.setAnimationListener(new RotateAnimationListener(this));
		view.startAnimation(rotate);
	}

	/**
	 * Reset to 0 by reload.
	 */
	int lastId = 0;
	
	private AdapterView.OnItemClickListener itemClickListener = new RangeChangeListener(this);

	private AbsListView.OnScrollListener scrollListener = new LevelItemClickListener(this);

	Handler handler = new TipRangeClickListener(this);
	
	boolean loading;
	
	boolean firstLoad = true;
}
