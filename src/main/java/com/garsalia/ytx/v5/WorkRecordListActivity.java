/*
 * Shows a paged list of work records fetched by POST from the work-record list endpoint. Filters
 * come from one of three intent extras: a SearchConditions map, a customer id, or a serialized
 * "params" map that buildQueryParams turns into request fields. onCreate and onActivityResult both
 * rebuild the filters and call loadRecords with a page reset. parseRecords and updateRecords turn
 * a response into a new records list and signal the handler. pageNum and pageCount are shared
 * state: parseRecords sets them from the server, and loadRecords reads them to decide whether
 * another page exists.
 */
package com.garsalia.ytx.v5;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.garsalia.frame.JYActivity;
import com.garsalia.frame.annotation.InjectView;
import com.garsalia.frame.net.HttpRequester;
import com.garsalia.ytx.config.ApiUrls;
import com.garsalia.ytx.bean.SearchConditions;
import com.garsalia.ytx.bean.WorkBean;
import com.garsalia.ytx.fragment.TitleFragment_Login;
import com.garsalia.ytx.util.FileUtils;
import com.garsalia.ytx.v5.adapter.RecordAdapter2;
import com.garsalia.ytx.view.RecordListview;
import com.obnefen.zhcrm.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WorkRecordListActivity extends JYActivity {
	@InjectView(id = R.id.lv_record)
	RecordListview lv_record;
	@InjectView(id = R.id.edt_search)
	private EditText edt_search;
	@InjectView(id = R.id.bt_search)
	private ImageButton bt_search;
	@InjectView(id = R.id.ll_search)
	private LinearLayout ll_search;

	TitleFragment_Login titleFragment;
	/**
	 * Starts empty and is handed to the adapter in onCreate; updateRecords replaces this reference
	 * instead of changing the list in place.
	 */
	List<WorkBean> records = new ArrayList<WorkBean>();
	RecordAdapter2 adapter;
	private String pageSize = "30";
	/**
	 * Next page to request; pageCount's starting value of 2 is overwritten by the server value in
	 * parseRecords.
	 */
	int pageNum = 1;
	int pageCount = 2;
	HashMap<String, String> searchParams = null;
	private HashMap<String, Object> intentParams = null;
	Handler handler = new RecordHandler2(this);

	// Reads the paging info from the response and returns the new record list,
	// appended to the current records unless the first page was reloaded
	ArrayList<WorkBean> parseRecords(JSONObject object, boolean resetPage) throws JSONException {
		pageCount = object.getInt("pageCount");
		// Stores the page after the one just received, so a response for page 3 sets pageNum to 4.
		pageNum = object.getInt("pageNum") + 1;
		JSONArray dataList = object.getJSONArray("dataList");
		ArrayList<WorkBean> list = new ArrayList<WorkBean>();
		// On a reset the earlier records are dropped, so a pull-down refresh replaces the list
		// instead of duplicating it.
		if (!resetPage) {
			list.addAll(records);
		}
		for (int i = 0; i < dataList.length(); i++) {
			list.add(FileUtils.parseWorkBean(dataList.getJSONObject(i)));
		}
		return list;
	}

	void updateRecords(ArrayList<WorkBean> list) {
		records = list;
		// Message code 1 is sent only after records already points at the new list.
		handler.sendMessage(handler.obtainMessage(1));
	}

	/**
	 * Does nothing when intentParams is null or empty, which leaves searchParams as onCreate set
	 * it. Otherwise it clears and refills searchParams, which discards any filters from the
	 * SearchConditions or customId extras.
	 */
	private void buildQueryParams() {
		if (intentParams != null && !intentParams.isEmpty()) {
			if (this.searchParams == null) {
				this.searchParams = new HashMap<String, String>();
			} else {
				this.searchParams.clear();
			}
			if (intentParams.containsKey("keyword")) {
				// The incoming key "keyword" is sent as "keyWord".
				this.searchParams.put("keyWord", (String) intentParams.get("keyword"));
			}

			if (intentParams.containsKey("sendUser")) {
				this.searchParams.put("sendUser", (String) intentParams.get("sendUser"));
			}

			// The map must hold an Integer under "type"; a missing entry cannot be unboxed and
			// throws.
			int type = (Integer) intentParams.get("type");
			String typeVal = "0";
			// Maps the selector index to the server value; for example, index 3 sends "4", and any
			// index outside 0–7 sends "0".
			switch (type) {
			case 0:
				typeVal = "0";
				break;
			case 1:
				typeVal = "8";
				break;
			case 2:
				typeVal = "7";
				break;
			case 3:
				typeVal = "4";
				break;
			case 4:
				typeVal = "6";
				break;
			case 5:
				typeVal = "5";
				break;
			case 6:
				typeVal = "9";
				break;
			case 7:
				typeVal = "11";
				break;
			default:
				typeVal = "0";
				break;
			}
			this.searchParams.put("type", typeVal);
			String totalType = (String) intentParams.get("totalType");
			// An absent or empty totalType is sent as "0".
			if (TextUtils.isEmpty(totalType)) {
				this.searchParams.put("totalType", "0");
			} else {
				this.searchParams.put("totalType", totalType);
			}
			if (intentParams.containsKey("beginDate")) {
				this.searchParams.put("beginDate", (String) intentParams.get("beginDate"));
			}
			if (intentParams.containsKey("endDate")) {
				this.searchParams.put("endDate", (String) intentParams.get("endDate"));
			}
		}
	}

	/**
	 * On a non-reset call past the last page, it puts the list into its end state and returns
	 * without a request. Otherwise it sends pageSize, pageNum and every filter entry. With no
	 * filters it sends type=0 and totalType=0. resetPage is passed on to the callback so the
	 * response can replace the list or be appended to it.
	 */
	public final void loadRecords(boolean resetPage, HashMap<String, String> searchParams) {
		if (resetPage) {
			pageNum = 1;
		} else {
			if (pageNum > pageCount) {
				lv_record.setLastLoading(true);
				lv_record.setLoading(2);
				lv_record.setBottomRefresh(false);
				return;
			}
		}
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("pageSize", pageSize + ""));
		params.add(new BasicNameValuePair("pageNum", pageNum + ""));
		if (searchParams != null && !searchParams.isEmpty()) {
			for (String key : searchParams.keySet()) {
				String value = searchParams.get(key);
				params.add(new BasicNameValuePair(key, value));
			}
		} else {
			params.add(new BasicNameValuePair("type", "0"));
			params.add(new BasicNameValuePair("totalType", "0"));
		}
		HttpRequester.post(ApiUrls.WORK_RECORD_LIST_URL, params, new RecordRequestCallback(this, resetPage));
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only request code 1992 with non-null data is handled, and the result code is not
		// checked; the new filters reload from page 1.
		if (requestCode == 1992) {
			if (data != null) {
				this.intentParams = (HashMap<String, Object>) data.getSerializableExtra("params");
				buildQueryParams();
				loadRecords(true, this.searchParams);
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.v5_activity_customer_list);
		titleFragment = (TitleFragment_Login) getSupportFragmentManager().findFragmentById(R.id.title_fragment);
		titleFragment.setTitle(R.string.string_office);
		// There are three entry modes: with a ConditionsMap extra the search bar is hidden, with a
		// non-zero customId it stays visible, and with neither it is hidden.
		SearchConditions cons = (SearchConditions) getIntent().getSerializableExtra("ConditionsMap");
		if (cons != null) {
			this.searchParams = cons.getParams();
			ll_search.setVisibility(View.GONE);
			titleFragment.setTitle("");
		} else if (getIntent().getIntExtra("customId", 0) != 0) {
			this.searchParams = new HashMap<String, String>();
			this.searchParams.put("customId", getIntent().getIntExtra("customId", 0) + "");
			this.searchParams.put("type", "0");
			this.searchParams.put("totalType", "0");
			titleFragment.setTitle("");// 客户关联的工作
		} else {
			ll_search.setVisibility(View.GONE);
			titleFragment.setTitle("");
		}
		lv_record.setUserSelector(R.drawable.work_list_selector);
		lv_record.setHeadRefresh(true);
		lv_record.setBottomRefresh(true);
		lv_record.setDefalutHeadRefresh();
		lv_record.setDivider(null);
		adapter = new RecordAdapter2(getActivity(), records);
		lv_record.setAdapter(adapter);
		lv_record.setOnItemClickListener(new RecordItemClickListener4(this));
		lv_record.setListviewListener(new RecordListListener3(this));
		// The "params" extra is applied last, so when it is present and non-empty it overrides the
		// filters chosen above before the first load.
		this.intentParams = (HashMap<String, Object>) getIntent().getSerializableExtra("params");
		buildQueryParams();
		loadRecords(true, this.searchParams);// 默认下载所有
	}

}
