/*
 * Shows the receivable records of one contract in a refreshable list and builds the form for
 * adding or editing one of them. onCreate reads the contract identifiers from the launching
 * intent, wires the list, adapter and listeners, then calls loadData(true). onDataLoaded takes a
 * reply carrying dataList and pageCount, replaces or appends rows and advances currentPage, so
 * loadData and onDataLoaded share the paging state. showRecordEditor fills an AddLayoutBuilder for
 * record type 1, 2 or 3 and starts AddActivity for a result. A RESULT_OK reply or a
 * RETURN_MONEY_REFRESH broadcast reloads from page 1.
 */
package com.garsalia.ytx.v5.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.garsalia.frame.JYActivity;
import com.garsalia.frame.annotation.InjectMultiViews;
import com.garsalia.frame.annotation.InjectView;
import com.garsalia.frame.builder.AddLayoutBuilder;
import com.garsalia.frame.common.DateUtils;
import com.garsalia.frame.net.HttpRequester;
import com.garsalia.ytx.AddActivity;
import com.garsalia.ytx.config.ApiUrls;
import com.garsalia.ytx.fragment.TitleFragment_Login;
import com.garsalia.ytx.view.RecordListview;
import com.obnefen.zhcrm.R;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ReceivableDetailsActivity extends JYActivity {
	private TitleFragment_Login titleFragment;
	@InjectView(id = R.id.lv_record)
	RecordListview lv_record;
	@InjectMultiViews(fields = {"tv_planMoney", "tv_trueMoney", "tv_billMoney","tv_planline", "tv_trueline", "tv_billline" }
	, ids = {R.id.tv_planMoney, R.id.tv_trueMoney, R.id.tv_billMoney,R.id.tv_planline, R.id.tv_trueline, R.id.tv_billline}, index= 1)
	TextView tv_planMoney, tv_trueMoney,tv_billMoney, tv_planline,tv_trueline,tv_billline;
	
	RecordAdapter adapter;
	List<JSONObject> dataList;
	/**
	 * dataId is what the server receives as contractId. contractId is only sent to the editor, as
	 * customId. contractIndex is both the title and the index parameter.
	 */
	String contractId,contractIndex,dataId;
	/**
	 * Set true on create and cleared only by finishLoading.
	 */
	boolean loading;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_receivable_details);
		// Read before the title bar is set up, because it decides whether the add button is shown.
		editMoneyRecord = getIntent().getBooleanExtra("editMoneyRecord", false);
		contractId = getIntent().getStringExtra("contractId");
		dataId = getIntent().getStringExtra("dataId");
		contractIndex = getIntent().getStringExtra("contractIndex");
		loading = true;
		titleFragment = (TitleFragment_Login) getSupportFragmentManager().findFragmentById(R.id.title_fragment);
		titleFragment.setTitle("" + contractIndex + "");
		if (editMoneyRecord) {
			titleFragment.setRightButton(R.drawable.title_add_icon_n, new DetailsAddClickListener(this));
		}
		
		lv_record.setDividerHeight(0);
		lv_record.setHeadRefresh(true);
		lv_record.setBottomRefresh(true);
		lv_record.setListviewListener(new DetailsListViewListener(this));
		
		// A fresh instance has no list yet. The adapter below is handed this list, and
		// onDataLoaded fills it and passes it to setData again.
		if (this.dataList == null) {
			this.dataList = new ArrayList<JSONObject>();
		}
		adapter = new RecordAdapter(ReceivableDetailsActivity.this, getActivity(), this.dataList);
		adapter.setEditable(true);
		lv_record.setAdapter(adapter);
		lv_record.setOnItemClickListener(new DetailsItemClickListener(this));
		lv_record.setDefalutHeadRefresh();
		
		// Always starts at page 1, so the first reply replaces any rows.
		loadData(true);
	}
	
	
	/**
	 * With first true the page resets to 1. Otherwise currentPage is already one past the last
	 * page received, because onDataLoaded advanced it. Once it exceeds totalPages, the list gets
	 * its end state and bottom refresh is switched off, and no request is sent. Example: with
	 * pageCount 3, after page 3 loads currentPage is 4, so the next call stops.
	 */
	final void loadData(final boolean first) {
		if(first) {
			currentPage = 1;
		} else if (currentPage > totalPages) {
			lv_record.setLastLoading(true);
			lv_record.setLoading(2);
			lv_record.setBottomRefresh(false);
			return ;
		}
		
		final String url = ApiUrls.getUrl(ApiUrls.RECEIVABLE_RECORD_LIST);
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		// The server parameter named contractId carries dataId, not the contractId field.
		params.add(new BasicNameValuePair("contractId",dataId));
		params.add(new BasicNameValuePair("index",contractIndex));
		params.add(new BasicNameValuePair("pageNum", currentPage+""));
		// Fixed page size of 50, so pageCount from the server must be counted in pages of 50.
		params.add(new BasicNameValuePair("pageSize", "50"));
		HttpRequester.request(url, params, new DetailsLoadCallback(this));
	}
	
	// Mode "2" opens an existing record for editing, any other mode adds a new record
	void showRecordEditor(String mode, int recordType, JSONObject record) {
		String addUrl = ApiUrls.ADD_RECEIVABLE_RECORD;
		String title = "";
		String getDate = null;
		String getMoney = null;
		String memo = null;
		// True only on the edit branch. Each field below uses it to choose between the record's
		// value and an empty string.
		boolean isEdit = false;
		AddLayoutBuilder builder = null;
		try {
			switch (recordType) {
			case 1:
				title = "" + "";
				break;
			case 2:
				title = "" + "";
				break;
			case 3:
				title = "" + "";
				break;
			default:
				break;
			}
			// typeTwo.equals(mode) makes a null mode fall into the add branch instead of throwing.
			if (!typeTwo.equals(mode)) {
				title = "" + title;
				builder = AddLayoutBuilder.create(title, addUrl);
			} else {
				// On this branch record must be non-null. optString returns an empty string for a
				// missing key, so absent fields prefill as blank.
				String recordId = record.optString("");
				getDate = DateUtils.formatDate(record.optString("getDate"));
				getMoney = record.optString("getMoney");
				memo = record.optString("memo");
				builder = AddLayoutBuilder.createForEdit(title, ApiUrls.UPDATE_RECEIVABLE_RECORD,
						ApiUrls.getUrl(ApiUrls.DELETE_RECEIVABLE_RECORD));
				builder.addParam("", recordId);
				isEdit = true;
			}
			// The first row always shows contractIndex, whatever the record type.
			builder.addTextField("", "", contractIndex + "", true, false);
			switch (recordType) {
			case 1: {
				builder.addMoneyField("", "getMoney", isEdit ? getMoney : "");
				builder.addDateField("\u8ba1\u5212\u56de\u6b3e\u65e5\u671f", "getDate", isEdit ? getDate : "");
				// Each option gets its array index as key, the label as value and status "0". A
				// stored index later flips one option's status to 1 to preselect it.
				String[] returnStates = getResources().getStringArray(R.array.return_money_states);
				JSONArray returnArray = new JSONArray();
				for (int index = 0; index < returnStates.length; index++) {
					JSONObject option = new JSONObject();
					option.put("key", index);
					option.put("value", returnStates[index]);
					option.put("status", "0");
					returnArray.put(option);
				}
				String returnState = null;
				if (typeTwo.equals(mode)) {
					// A missing isReturnBack gives -1. The range check means an index past the
					// options leaves nothing selected: with three states, 2 selects the third, and
					// 5 selects none.
					int state = record.optInt("isReturnBack", -1);
					if (state != -1 && state < returnArray.length()) {
						returnState = returnStates[state];
						returnArray.getJSONObject(state).put("status", 1);
					}
				}
				builder.addSelectField("", "isReturnBack", isEdit ? returnState : "", returnArray);
				builder.addTextField("", "", getJYApplication().userInfo.getUserName(), false, false);
				break;
			}
			case 2: {
				builder.addMoneyField("", "getMoney", isEdit ? getMoney : "");
				builder.addDateField("\u5b9e\u9645\u56de\u6b3e\u65e5\u671f", "getDate", isEdit ? getDate : "");
				String[] payTypes = getResources().getStringArray(R.array.select_paytype_states);
				JSONArray payTypeArray = new JSONArray();
				for (int index = 0; index < payTypes.length; index++) {
					JSONObject option = new JSONObject();
					option.put("key", index);
					option.put("value", payTypes[index]);
					option.put("status", "0");
					payTypeArray.put(option);
				}
				String[] billStates = getResources().getStringArray(R.array.bill_states);
				JSONArray billStateArray = new JSONArray();
				for (int index = 0; index < billStates.length; index++) {
					JSONObject option = new JSONObject();
					option.put("key", index);
					option.put("value", billStates[index]);
					option.put("status", "0");
					billStateArray.put(option);
				}
				String payType = null;
				String billState = null;
				if (typeTwo.equals(mode)) {
					// Type 2 defaults a missing payType to 0, so the first option is preselected.
					// The stored index must be within the payTypes array.
					int payTypeIndex = record.optInt("payType", 0);
					payTypeArray.optJSONObject(payTypeIndex).put("status", 1);
					// The bill state is read from the isReturnBack key, the same key the select
					// field below writes.
					int billStateIndex = record.optInt("isReturnBack", 0);
					billStateArray.optJSONObject(billStateIndex).put("status", 1);
					payType = payTypes[payTypeIndex];
					billState = billStates[billStateIndex];
				}
				builder.addSelectField("", "payType", isEdit ? payType : "", payTypeArray);
				builder.addSelectField("", "isReturnBack", isEdit ? billState : "", billStateArray);
				builder.addTextField("", "", getJYApplication().userInfo.getUserName(), false, false);
				break;
			}
			case 3: {
				// content and invoiceNum are read before the mode check but only used when isEdit
				// is true.
				String content = record.optString("content");
				String invoiceNum = record.optString("invoiceNum");
				builder.addTextField("", "content", isEdit ? content : "", true, true);
				builder.addMoneyField("", "getMoney", isEdit ? getMoney : "");
				builder.addDateField("", "getDate", isEdit ? getDate : "");
				String[] billTypes = getResources().getStringArray(R.array.billtype_states);
				JSONArray billTypeArray = new JSONArray();
				for (int index = 0; index < billTypes.length; index++) {
					JSONObject option = new JSONObject();
					option.put("key", index);
					option.put("value", billTypes[index]);
					option.put("status", "0");
					billTypeArray.put(option);
				}
				String[] returnStates = getResources().getStringArray(R.array.return_money_states);
				JSONArray returnArray = new JSONArray();
				for (int index = 0; index < returnStates.length; index++) {
					JSONObject option = new JSONObject();
					option.put("key", index);
					option.put("value", returnStates[index]);
					option.put("status", "0");
					returnArray.put(option);
				}
				String billType = null;
				String returnState = null;
				if (typeTwo.equals(mode)) {
					// As in type 2, missing billType and isReturnBack values fall back to index 0
					// and preselect the first option.
					int billTypeIndex = record.optInt("billType", 0);
					billTypeArray.optJSONObject(billTypeIndex).put("status", 1);
					billType = billTypes[billTypeIndex];
					int stateIndex = record.optInt("isReturnBack", 0);
					returnArray.optJSONObject(stateIndex).put("status", 1);
					returnState = returnStates[stateIndex];
				}
				builder.addSelectField("", "billType", isEdit ? billType : "", billTypeArray);
				builder.addTextField("", "invoiceNum", isEdit ? invoiceNum : "", true, true);
				builder.addSelectField("", "isReturnBack", isEdit ? returnState : "", returnArray);
				builder.addTextField("", "", getJYApplication().userInfo.getUserName(), false, false);
				break;
			}
			default:
				break;
			}
			// Every record type ends with the memo field.
			builder.addMemoField("", "memo", isEdit ? memo : "");
		} catch (Exception e) {
			e.printStackTrace();
		}
		// These parameters are added outside the try, so every form, added or edited, carries the
		// contract, type, user and index.
		builder.addParam("customId", contractId);
		builder.addParam("contractId", dataId);
		builder.addParam("recordType", recordType + "");
		builder.addParam("userId", getJYApplication().userInfo.getUserId());
		builder.addParam("contractIndex", contractIndex);
		Intent intent = new Intent(getActivity(), AddActivity.class);
		intent.putExtra("AddLayoutBuilder", builder);
		// Started from getActivity() with requestCode 100, which onActivityResult checks before
		// reloading.
		getActivity().startActivityForResult(intent, requestCode);
	}
	
	/**
	 * On page 1 the rows are replaced, and on later pages they are appended. currentPage is
	 * advanced before the rows are added, so the next loadData(false) asks for the following page.
	 */
	void onDataLoaded(JSONObject result) {
		JSONArray array = result.optJSONArray("dataList");
		// Replaced on every reply. A missing pageCount gives 0, so the next non-first load stops
		// at once.
		totalPages = result.optInt("pageCount");
		if (dataList == null) {
			dataList = new ArrayList<JSONObject>();
		} else if (currentPage == 1) {
			dataList.clear();
		}
		currentPage++;
		try {
			for (int i = 0; i < array.length(); i++) {
				dataList.add(array.getJSONObject(i));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Normally already created in onCreate. This only runs if the adapter was never set.
		if (adapter == null) {
			adapter = new RecordAdapter(ReceivableDetailsActivity.this, getActivity(), dataList);
			adapter.setEditable(true);
			lv_record.setAdapter(adapter);
		}
		adapter.setData(dataList);
		lv_record.setUpdateTime();
		// Marks the load as finished, the same call loadData makes when it reaches the last page.
		lv_record.setLoading(2);
	}
	
	void finishLoading() {
		loading = false;
	}
	
	
	private int currentPage;
	private int totalPages;
	/**
	 * Matched against the result of the AddActivity launched by showRecordEditor.
	 */
	private final int requestCode = 100;
	private boolean editMoneyRecord = false;
	private final String typeOne = "1";
	private final String typeTwo = "2";

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == Activity.RESULT_OK) {
			if (requestCode == this.requestCode) {
				// Passes RESULT_OK on to this activity's own caller, so it also sees that records
				// changed.
				setResult(Activity.RESULT_OK);
				loadData(true);
			}
		}
	}


	@Override
	public IntentFilter createReceiverFilter() {
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(RETURN_MONEY_REFRESH_ACTION);
		return intentFilter;
	}

	/**
	 * Public and static, so ReceivableSituationActivity listens for the same action and one
	 * broadcast refreshes both screens.
	 */
	public static String RETURN_MONEY_REFRESH_ACTION = "RETURN_MONEY_REFRESH";
	@Override
	public void onBroadcastReceiver(android.content.Context context, android.content.Intent intent) {
		super.onBroadcastReceiver(context, intent);
		if (RETURN_MONEY_REFRESH_ACTION.equals(intent.getAction())) {
			// A matching broadcast restarts from page 1, discarding appended pages.
			loadData(true);
		}
	}
	
	
	PopupWindow popupWindow;
	
	
}
