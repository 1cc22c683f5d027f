/*
 * Handles the payment-table list request. On success it fills the total amount and record count
 * labels, adds the page's rows to the activity's items, rebuilds the office filter options,
 * refreshes the adapter and stores the paging values. On failure it only ends the list's loading
 * state. The refresh flag chosen by the caller decides whether old rows are dropped first.
 */
package com.obnefen.zhcrm.module.crm.predeposit;

import org.json.JSONArray;
import org.json.JSONObject;

import com.obnefen.zhcrm.bean.ScopeOption;
import com.obnefen.zhcrm.net.core.NetListener;
import com.obnefen.zhcrm.net.core.NetResponse;

class PayTableRequestCallback extends NetListener {
	final PayTableActivity activity;
	final boolean refresh;

	PayTableRequestCallback(
			PayTableActivity paytableactivity, boolean flag) {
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
		activity.tv_list_size.setText((new StringBuilder())
				.append(json.optString("records")).append("条").toString());

		// A refresh replaces the list; a load-more keeps the old rows and appends the new page
		// after them.
		if (refresh) {
			activity.items.clear();
		}
		for (int i = 0; i < array.length(); i++) {
			JSONObject item = array.optJSONObject(i);
			activity.items.add(item);
		}

		JSONArray officeArray = json.optJSONArray("offices");
		// Office options are rebuilt from every reply, so the filter choices follow the latest
		// one.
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
		// The reply's page plus one is kept as the next page to request; a reply with page 2 gives
		// currentPage 3.
		activity.currentPage = json.optInt("page") + 1;
		// An empty page passes false to setLastLoading; both success and failure end with
		// setLoading(2).
		if (array.length() == 0) {
			activity.lv_record.setLastLoading(false);
		}
		activity.lv_record.setUpdateTime();
		activity.lv_record.setLoading(2);
	}
}
