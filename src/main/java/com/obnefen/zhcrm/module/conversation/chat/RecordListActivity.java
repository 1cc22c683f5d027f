/*
 * Screen listing chat groups (type 5) or notices (type 6), chosen by the "type" extra; other types
 * finish at once. The chosen MessageDataSource adapter loads pages and reports back through
 * RecordMessageHandler, which updates lv_record and the title. RecordListviewListener drives head
 * refresh and bottom loading. Item clicks open a group chat or a notice web page, and broadcasts
 * or search result 1991 trigger reloads.
 */
package com.obnefen.zhcrm.module.conversation.chat;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.obnefen.zhcrm.R;
import com.obnefen.zhcrm.annotation.InjectView;
import com.obnefen.zhcrm.app.JYActivity;
import com.obnefen.zhcrm.app.JYApplication;
import com.obnefen.zhcrm.bean.ChatGroup;
import com.obnefen.zhcrm.bean.NoticeMessage;
import com.obnefen.zhcrm.bean.SerializableMarkerBean;
import com.obnefen.zhcrm.config.ApiConfig;
import com.obnefen.zhcrm.data.DBManager;
import com.obnefen.zhcrm.module.conversation.adapter.ChatGroupAdapter;
import com.obnefen.zhcrm.module.conversation.adapter.MessageDataSource;
import com.obnefen.zhcrm.module.conversation.adapter.NoticeAdapter;
import com.obnefen.zhcrm.module.features.browser.WebViewBrowserActivity;
import com.obnefen.zhcrm.module.features.title.TitleFragment_Login;
import com.obnefen.zhcrm.widget.listview.RecordListview;

import java.util.HashMap;

/**
 * 群组或通知列表
 */
public class RecordListActivity extends JYActivity {

	/**
	 * Intent extra key read in initRecordList to pick the list kind.
	 */
	public static String EXTRA_TYPE = "type";
	public static String EXTRA_AUTHORITY = "AUTHORITY";
	@InjectView(id = R.id.ll_search)
	private LinearLayout ll_search;
	@InjectView(id = R.id.edt_search)
	private EditText edt_search;
	@InjectView(id = R.id.bt_search)
	private ImageButton bt_search;
	@InjectView(id = R.id.lv_record)
	RecordListview lv_record;
	/**
	 * Raw map from search result 1991; filterParams is the string subset later passed to
	 * adapter.loadPage.
	 */
	private HashMap<String, Object> searchParams = null;
	HashMap<String, String> filterParams;
	MessageDataSource adapter;
	TitleFragment_Login titleFragment;
	private int type;
	private boolean hasResult;
	private int opportunityId;
	/**
	 * Created with the activity, so each adapter gets it in initRecordList and posts its results
	 * back here.
	 */
	private Handler recordHandler = new RecordMessageHandler(this);

	/**
	 * Must run after onCreate sets titleFragment, since every handled type sets the title through
	 * it.
	 */
	private void initRecordList() {
		type = getIntent().getIntExtra(EXTRA_TYPE, 0);
		opportunityId = getIntent().getIntExtra("opportunityId", -1);
		hasResult = getIntent().getBooleanExtra("result", false);
		SerializableMarkerBean orignConditions = (SerializableMarkerBean) getIntent().getSerializableExtra("ConditionsMap");

		bt_search.setOnClickListener(new RecordSearchClickListener());
		switch (type) {
		case 5: // 群组列表
			titleFragment.setTitle("群组");
			ll_search.setVisibility(View.GONE);
			adapter = new ChatGroupAdapter(this, recordHandler);
			break;
		case 6: // 通知列表
		    // Opening the notice list clears the unread count keyed 20000 and broadcasts a refresh
		    // so the conversation list updates.
		    DBManager.getInstance().clearUnreadCount("20000");
		    sendBroadcast(new Intent("com.obnefen.zhcrm.refresh_conversationlist"));
            titleFragment.setTitle("通知");
            ll_search.setVisibility(View.GONE);
            adapter = new NoticeAdapter(this, recordHandler);
            break;
		default:
			finish();
			return;
		}

		// The default branch returns after finish(), so this setup runs only with an adapter.
		lv_record.setHeadRefresh(true);
		lv_record.setBottomRefresh(true);
		lv_record.setListviewListener(new RecordListviewListener(this));
		if (type == 6 || type == 5) {
			lv_record.clearDefaultSelector();
			lv_record.setDivider(null);
		}
		lv_record.setOnItemClickListener(new RecordItemClickListener());
		// The cast needs the adapter to be a BaseAdapter as well as a MessageDataSource.
		lv_record.setAdapter((BaseAdapter) adapter);
		// 首次加载数据显示Loading页面
		lv_record.setDefalutHeadRefresh();
		// First load passes false, the same flag bottom loading uses, with no filters; results
		// arrive through recordHandler.
		adapter.loadPage(false, null);
	}

	@Override
	public void onOtherBroadcast(Context mContext, Intent intent) {
		String action = intent.getAction();
		// CLEAR_RECORDLISTACTIVITY closes the screen; the other action reloads with true, the flag
		// head refresh uses.
		if ("CLEAR_RECORDLISTACTIVITY".equals(action)) {
			finish();
		} else if ("ACTION_UPDATE_RECORD_LIST".endsWith(action)) {
			if (adapter != null) {
				adapter.loadPage(true, null);
			}
		} 
	}

	@Override
	public IntentFilter createIntentFilter() {
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("CLEAR_RECORDLISTACTIVITY");
		intentFilter.addAction("ACTION_UPDATE_RECORD_LIST");
		return intentFilter;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		// Each of keyword, status, predictDate and predictMoney is copied into filterParams only
		// when non-empty. An empty or missing map sets filterParams to null, and null data changes
		// nothing.
		case 1991:
			if (data != null) {
				searchParams = (HashMap<String, Object>) data.getSerializableExtra("params");
				if (searchParams != null && !searchParams.isEmpty()) {
					// The existing map is cleared rather than replaced, so old filter keys never
					// carry over.
					if (filterParams == null)
						filterParams = new HashMap<String, String>();
					else
						filterParams.clear();
					String keyword = (String) searchParams.get("keyword");
					if (TextUtils.isEmpty(keyword))
						edt_search.setText("");
					else {
						edt_search.setText(keyword);
						filterParams.put("keyword", keyword);
					}
					/**
					 * 销售阶段
					 */
					String optype = (String) searchParams.get("status");
					if (!TextUtils.isEmpty(optype))
						filterParams.put("status", optype);

					/**
					 * 预计成交日期
					 */
					optype = (String) searchParams.get("predictDate");
					if (!TextUtils.isEmpty(optype))
						filterParams.put("predictDate", optype);
					/**
					 * 预计销售金额
					 */
					optype = (String) searchParams.get("predictMoney");
					if (!TextUtils.isEmpty(optype))
						filterParams.put("predictMoney", optype);

				} else
					filterParams = null;
				// Reloads from the start with the new filters; null means no filters.
				adapter.loadPage(true, filterParams);
			}
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.v5_activity_customer_list);
		titleFragment = (TitleFragment_Login) getSupportFragmentManager().findFragmentById(R.id.title_fragment);
		initRecordList();
	}

	class RecordSearchClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			switch (type) {
			case 5:
				//暂不实现搜索功能
				break;
			}

		}
	};

	class RecordItemClickListener implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			switch (type) {
			case 5: {
				// Adapter entries sit one index behind list positions.
				ChatGroup chatGroup = (ChatGroup) adapter.getEntry(position - 1);
				// The group is saved locally if absent before its chat opens.
				DBManager.getInstance().insertChatGroupIfAbsent(chatGroup);
				Intent intent = new Intent(RecordListActivity.this, MsgListActivity.class);
				// Group type 1 opens with conversationType 7; any other type opens with 2.
				if (chatGroup.getGroupType() == 1) {
					intent.putExtra("conversationType", 7);
				} else {
					intent.putExtra("conversationType", 2);
				}
				intent.putExtra("userId", chatGroup.getGroupCode());
				intent.putExtra("userName", chatGroup.getGroupName());
				startActivity(intent);
				getSelf().finish();
				break;
			}
			case 6: {
				NoticeMessage noticeMessage = (NoticeMessage) adapter.getEntry(position - 1);
				// Marked read in memory and redrawn below; the detail page URL carries the notice
				// id, session id and device=1.
				noticeMessage.setReadFlag(1);
				Intent intent = new Intent(RecordListActivity.this, WebViewBrowserActivity.class);
				intent.putExtra("url", ApiConfig.NOTICE_DETAIL_URL+"?id=" + noticeMessage.getId() + "&sessionId=" + JYApplication.getInstance().userInfo.getSessionId() + "&device=1");
				startActivity(intent);
				JYApplication.getInstance();
				JYApplication.homeReloadFlag=1;
				((NoticeAdapter) adapter).notifyDataSetChanged();
				break;
			}
			}
		}

	}

	@Override
	protected void onResume() {
		super.onResume();
		// faxItems is a static collection, emptied whenever this screen resumes and it exists.
		if(JYApplication.faxItems != null)
			JYApplication.faxItems.clear();
	}


}
