/*
 * Applies a page of the spending table reply to SpendTableActivity. It updates the totals, appends
 * or replaces records, rebuilds the office list used by the filter screen, and advances the page
 * counter. Both success and network failure end by clearing the list's loading state.
 */
package com.obnefen.zhcrm.module.crm.predeposit;

import com.obnefen.zhcrm.bean.ScopeOption;
import com.obnefen.zhcrm.net.core.NetListener;
import com.obnefen.zhcrm.net.core.NetResponse;

import org.json.JSONArray;
import org.json.JSONObject;

class SpendTableCallback extends NetListener {

	final SpendTableActivity activity;
	final boolean refresh;

	SpendTableCallback(SpendTableActivity activity, boolean refresh) {
		this.activity = activity;
		this.refresh = refresh;
	}

	@Override
	public void netException(Throwable t, String ex) {
		super.netException(t, ex);
		// Clearing the loading state on failure lets the user pull or scroll to retry.
		activity.lv_record.setLoading(2);
	}

	@Override
	public void netSuccess(NetResponse response) {
		JSONObject json_data = response.json;
		JSONArray array = json_data.optJSONArray("data");
		// The total amount is shown after a fixed prefix character, and the record count is shown
		// with a 条 suffix.
		activity.tv_total_money.setText("\uffe5" + json_data.optString("totalAmount"));
		activity.tv_list_size.setText(json_data.optString("records") + "条");
		// Only a refresh drops existing records, so loading more pages keeps earlier rows.
		if (refresh) {
			activity.recordList.clear();
		}
		for (int i = 0; i < array.length(); i++) {
			JSONObject obj = array.optJSONObject(i);
			activity.recordList.add(obj);
		}

		JSONArray officesArray = json_data.optJSONArray("offices");
		// Unlike the records, the office list is rebuilt from scratch on every reply, including
		// page loads.
		activity.officeList.clear();
		for (int i = 0; i < officesArray.length(); i++) {
			ScopeOption option = new ScopeOption();
			JSONObject obj = officesArray.optJSONObject(i);
			option.setScopeName(obj.optString("name"));
			// The path becomes the scope id and the numeric id becomes the scope type, so
			// SpendTableFilterClickListener passes these mapped values on.
			option.setScopeId(obj.optString("path"));
			option.setScopeType(obj.optInt("id"));
			activity.officeList.add(option);
		}

		activity.adapter.refreshList(activity.recordList);
		activity.totalCount = json_data.optInt("total");
		// The next page is one past the page returned, so a reply for page 2 sets page 3. An empty
		// page marks the list as having no more to load.
		activity.page = json_data.optInt("page") + 1;
		if (array.length() == 0) {
			activity.lv_record.setLastLoading(false);
		}
		activity.lv_record.setUpdateTime();
		activity.lv_record.setLoading(2);
	}

}
