/*
 * Handles the pre-deposit table request. On success it shows the total amount, adds the page's
 * rows to the activity's items, rebuilds the office filter options, refreshes the adapter and
 * stores the paging values. On failure it only ends the loading state.
 */
package com.obnefen.zhcrm.module.crm.predeposit;

import org.json.JSONArray;
import org.json.JSONObject;

import com.obnefen.zhcrm.bean.ScopeOption;
import com.obnefen.zhcrm.net.core.NetListener;
import com.obnefen.zhcrm.net.core.NetResponse;

class PreTableRequestCallback extends NetListener {
	final PreTableActivity activity;
	final boolean refresh;

	PreTableRequestCallback(
			PreTableActivity paytableactivity, boolean flag) {
		activity = paytableactivity;
		refresh = flag;
	}

	@Override
	public void netException(Throwable throwable, String s) {
		super.netException(throwable, s);
		activity.lv_record.setLoading(2);
	}

	@Override
	public void netSuccess(NetResponse response) {
		JSONObject json = response.json;
		JSONArray array = json.optJSONArray("data");
		activity.tv_total_money.setText((new StringBuilder())
				.append("￥").append(json.optString("totalAmount")).toString());

		// Only a refresh clears old rows, so load-more pages are appended after them.
		if (refresh) {
			activity.items.clear();
		}
		for (int i = 0; i < array.length(); i++) {
			JSONObject item = array.optJSONObject(i);
			activity.items.add(item);
		}

		JSONArray officeArray = json.optJSONArray("offices");
		// Cleared each time, so the office list holds only the offices from the last reply.
		activity.filterBeans.clear();
		for (int i = 0; i < officeArray.length(); i++) {
			ScopeOption bean = new ScopeOption();
			JSONObject office = officeArray.optJSONObject(i);
			bean.setScopeName(office.optString("name"));
			bean.setScopeId(office.optString("path"));
			bean.setScopeType(office.optInt("id"));
			activity.filterBeans.add(bean);
		}
		activity.adapter.refreshList(activity.items);
		activity.totalPages = json.optInt("total");
		// Stores the next page to request: a reply with page 1 sets currentPage to 2.
		activity.currentPage = json.optInt("page") + 1;
		// An empty page passes false to setLastLoading.
		if (array.length() == 0) {
			activity.lv_record.setLastLoading(false);
		}
		activity.lv_record.setUpdateTime();
		// Both success and failure end with setLoading(2).
		activity.lv_record.setLoading(2);
	}
}
