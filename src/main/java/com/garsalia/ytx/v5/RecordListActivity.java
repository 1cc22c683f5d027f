/*
 * Shows one of several record lists, chosen by the int "type" extra. onCreate picks the title,
 * search bar, title-bar buttons and a ListAdapterBase implementation, wires the RecordListview's
 * refresh and item clicks to helper listeners, then starts the first load with loadData(false,
 * null). Later reloads come from onActivityResult and from the two registered broadcasts, always
 * with loadData(true, ...). Search conditions returned under request 1991 are reduced to a string
 * map and passed as the load parameters. The adapter field is shared by all of these paths and has
 * to be set before any reload can run.
 */
package com.garsalia.ytx.v5;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.garsalia.frame.JYActivity;
import com.garsalia.frame.JYApplication;
import com.garsalia.frame.annotation.InjectView;
import com.garsalia.frame.common.DialogBuilder;
import com.garsalia.ytx.bean.Customer;
import com.garsalia.ytx.bean.SearchConditions;
import com.garsalia.ytx.contact.ContactManager;
import com.garsalia.ytx.fragment.TitleFragment_Login;
import com.garsalia.ytx.helper.AuthorityHelper;
import com.garsalia.ytx.v5.adapter.AccountAdapter;
import com.garsalia.ytx.v5.adapter.ContractAdapter;
import com.garsalia.ytx.v5.adapter.ContractListAdapter;
import com.garsalia.ytx.v5.adapter.ContractTaskAdapter;
import com.garsalia.ytx.v5.adapter.GroupListAdapter;
import com.garsalia.ytx.v5.adapter.NotificationListAdapter;
import com.garsalia.ytx.v5.adapter.TaskListAdapter;
import com.garsalia.ytx.view.RecordListview;
import com.obnefen.zhcrm.R;

import java.util.HashMap;
import java.util.Map;

public class RecordListActivity extends JYActivity {
	/**
	 * Values 1 to 7 and 13 each select a list in onCreate; any other value, including the default
	 * 0, closes the activity.
	 */
	public static String EXTRA_TYPE = "type";
	public static String AUTHORITY_KEY = "AUTHORITY";

	TitleFragment_Login titleFragment;

	/** 列表类型 */
	int type;

	/**
	 * Assigned in the onCreate switch and reused by every later reload; its loadData flag is false
	 * only for the first load.
	 */
	ListAdapterBase adapter;

	@InjectView(id = R.id.ll_search)
	private LinearLayout ll_search;
	@InjectView(id = R.id.edt_search)
	EditText edt_search;
	@InjectView(id = R.id.bt_search)
	private ImageButton bt_search;

	boolean fromResult;
	/** 机会编号 */
	int opportunityId;

	/**
	 * The same handler is given to every adapter constructor below.
	 */
	private Handler handler = new RecordHandler(this);

	@InjectView(id = R.id.lv_record)
	RecordListview lv_record;

	/**
	 * conditionParams keeps the raw map from the condition screen; searchParams is the string-only
	 * subset sent to the adapter, where null means an unfiltered load.
	 */
	HashMap<String, Object> conditionParams = null;
	HashMap<String, String> searchParams;

	/**
	 * Besides showing the bar, this opens the soft keyboard on the search field, so it is called
	 * only for lists that start in search mode.
	 */
	private void showSearchBar(String hint) {
		ll_search.setVisibility(View.VISIBLE);
		edt_search.setHint(hint);
		DialogBuilder.showSoftInput(getActivity(), edt_search);
	}

	@Override
	public IntentFilter createReceiverFilter() {
		// These two actions are the only ones onBroadcastReceiver reacts to.
		IntentFilter filter = new IntentFilter();
		filter.addAction("CLEAR_RECORDLISTACTIVITY");
		filter.addAction("ACTION_UPDATE_RECORD_LIST");
		return filter;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Codes 1, 10 and 12 reload unfiltered on RESULT_OK, code 11 passes data back to the
		// caller under result code 999 and closes, and code 1991 applies search conditions; other
		// codes are ignored.
		switch (requestCode) {
			case 1 :
			case 10 :
				if (resultCode == Activity.RESULT_OK) {
					adapter.loadData(true, null);
				}
				break;
			case 11 :
				if (resultCode == Activity.RESULT_OK) {
					setResult(999, data);
					finish();
				}
				break;
			case 12 :
				if (resultCode == Activity.RESULT_OK) {
					adapter.loadData(true, null);
				}
				break;
			case 1991 :// 作为搜索条件返回
				// Null data leaves the list as it is; resultCode is not checked for this request.
				if (data != null) {
					conditionParams = (HashMap<String, Object>) data
							.getSerializableExtra("params");
					// Only keyword, status, predictDate and predictMoney are copied, and empty
					// values are dropped. Example: {keyword:"", status:"2"} clears the search text
					// and gives searchParams {status:"2"}. Each value is cast to String, so a
					// value of another type throws ClassCastException.
					if (conditionParams != null && !conditionParams.isEmpty()) {
						// The existing map is cleared so that filters from an earlier search do
						// not carry over.
						if (searchParams == null)
							searchParams = new HashMap<String, String>();
						else
							searchParams.clear();

						String value = (String) conditionParams.get("keyword");
						if (TextUtils.isEmpty(value)) {
							edt_search.setText("");
						} else {
							edt_search.setText(value);
							searchParams.put("keyword", value);
						}

						value = (String) conditionParams.get("status");
						if (!TextUtils.isEmpty(value)) {
							searchParams.put("status", value);
						}

						value = (String) conditionParams.get("predictDate");
						if (!TextUtils.isEmpty(value)) {
							searchParams.put("predictDate", value);
						}

						value = (String) conditionParams.get("predictMoney");
						if (!TextUtils.isEmpty(value)) {
							searchParams.put("predictMoney", value);
						}
					} else {
						// A missing or empty condition map turns the next load into an unfiltered
						// one.
						searchParams = null;
					}
					adapter.loadData(true, searchParams);
				}
				break;
		}
	}

	@Override
	public void onBroadcastReceiver(Context context, Intent intent) {
		String action = intent.getAction();
		if ("CLEAR_RECORDLISTACTIVITY".equals(action)) {
			finish();
		} else if ("ACTION_UPDATE_RECORD_LIST".endsWith(action)
				&& adapter != null) {
			adapter.loadData(true, null);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.v5_activity_customer_list);

		titleFragment = (TitleFragment_Login) getSupportFragmentManager()
				.findFragmentById(R.id.title_fragment);

		// opportunityId is -1 when the extra is absent.
		type = getIntent().getIntExtra(EXTRA_TYPE, 0);
		opportunityId = getIntent().getIntExtra("opportunityId", -1); // 机会编号
		fromResult = getIntent().getBooleanExtra("result", false);

		// May be null; the branches for types 1, 2 and 3 then pass null params to their adapter.
		SearchConditions conditions = (SearchConditions) getIntent()
				.getSerializableExtra("ConditionsMap");

		bt_search.setOnClickListener(new SearchClickListener(this));

		String title = null;
		Map params = null;
		switch (type) {
			case 1 :
				titleFragment.setTitle("合同");
				showSearchBar("根据合同编号来查找");
				params = conditions != null ? conditions.getParams() : null;
				adapter = new ContractAdapter(RecordListActivity.this,
						handler, params, opportunityId);
				// The add button appears only for users without the LIMIT_TO_SUBCUSTOM authority
				// who are also not restricted users.
				if (!AuthorityHelper.hasAuthority("LIMIT_TO_SUBCUSTOM")
						&& !AuthorityHelper.isRestrictedUser()) {
					titleFragment.setRightButton(R.drawable.btn_add_selector,
							new AddClickListener(this));
				}
				break;
			case 2 :
				titleFragment.setTitle("回款计划");
				ll_search.setVisibility(View.GONE);
				adapter = new ContractTaskAdapter(RecordListActivity.this,
						handler, opportunityId);
				if (!AuthorityHelper.hasAuthority("LIMIT_TO_SUBCUSTOM")
						&& !AuthorityHelper.isRestrictedUser()) {
					titleFragment.setRightText("管理");
					titleFragment.setRightTextClickListener(new AddClickListener(RecordListActivity.this));
				}
				params = conditions != null ? conditions.getParams() : null;

				adapter = new ContractTaskAdapter(RecordListActivity.this,
						handler, params);
				break;
			case 3 :
				showSearchBar("根据机会名称或者客户名称来查找");
				// The title depends on the same authority that also hides the menu and add buttons
				// below.
				String ListTitle = AuthorityHelper
						.hasAuthority("LIMIT_TO_SUBCUSTOM") ? "机会列表" : "我的机会";
				titleFragment.setTitle(ListTitle);

				params = conditions != null ? conditions.getParams() : null;

				adapter = new AccountAdapter(RecordListActivity.this, handler,
						params);
				if (!AuthorityHelper.hasAuthority("LIMIT_TO_SUBCUSTOM")) {
					titleFragment.setMenuClickListener(new ManageClickListener(this));
					titleFragment.setRightButton(R.drawable.btn_add_selector,
							new AddClickListener(this));
				}
				break;
			case 5 :
				title = "群组";
				titleFragment.setTitle(title);
				ll_search.setVisibility(View.GONE);
				adapter = new GroupListAdapter(RecordListActivity.this, handler);
				break;
			case 6 :
				// Clears the unread count kept under "20000" and broadcasts a refresh so the
				// conversation list shows the change.
				ContactManager.getInstance().clearUnread("20000");
				Intent intent = new Intent(
						"com.obnefen.zhcrm.refresh_conversationlist");
				sendBroadcast(intent);

				titleFragment.setTitle("通知");
				ll_search.setVisibility(View.GONE);
				adapter = new NotificationListAdapter(RecordListActivity.this,
						handler);
				break;
			case 4 :
				title = "合同";
				titleFragment.setTitle(title);
				adapter = new ContractListAdapter(RecordListActivity.this,
						handler, opportunityId);
				break;
			case 7 :
				title = "项目管理";
				titleFragment.setTitle(title);
				showSearchBar("请输入项目名称");
				adapter = new TaskListAdapter(RecordListActivity.this, handler);
				titleFragment.setRightButton(R.drawable.btn_add_selector,
						new AddClickListener(this));
				break;
			case 13 :
				title = "请选择机会";
				titleFragment.setTitle(title);
				Customer customer = (Customer) getIntent().getSerializableExtra(
						"customer");
				// The "customer" extra must be present, because getId is called on it directly;
				// only a positive id limits the adapter to that customer.
				if (customer.getId() > 0) {
					adapter = new AccountAdapter(this, handler, customer);
				} else {
					adapter = new AccountAdapter(this, handler);
				}
				if (!AuthorityHelper.hasAuthority("LIMIT_TO_SUBCUSTOM")
						&& !AuthorityHelper.isRestrictedUser()) {
					titleFragment.setRightButton(R.drawable.btn_add_selector,
							new AddClickListener(RecordListActivity.this));
				}
				break;
			// finish() does not stop this method, so an unknown type returns here before the code
			// below can run with adapter null.
			default : {
				finish();
				return;
			}
		}

		lv_record.setHeadRefresh(true);
		lv_record.setBottomRefresh(true);
		lv_record.setListviewListener(new RecordListRefreshListener(this));

		// Types 3, 13, 6 and 5 drop the default selector and the divider.
		if (type == 3 || type == 13 || type == 6 || type == 5) {
			lv_record.clearDefaultSelector();
			lv_record.setDivider(null);
		}
		lv_record.setOnItemClickListener(new RecordItemClickListener2(this));
		// Every adapter assigned above must also be a BaseAdapter, or this cast throws
		// ClassCastException.
		lv_record.setAdapter((BaseAdapter) adapter);
		// Shows the pull-down indicator before the first load starts.
		lv_record.setDefalutHeadRefresh();
		adapter.loadData(false, null);
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (JYApplication.downloadTasks != null && type == 10) {
			JYApplication.downloadTasks.clear();
		}
	}

}
