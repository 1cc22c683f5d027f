/*
 * Loads a customer's spending history into SpendHistoryListActivity. It appends or replaces the
 * rows, fills the customer header, and advances the paging state before telling the list that
 * loading ended.
 */
package com.obnefen.zhcrm.module.crm.predeposit;

import com.obnefen.zhcrm.net.core.NetListener;
import com.obnefen.zhcrm.net.core.NetResponse;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * ListView数据加载的回调类
 */
class SpendHistoryListCallback extends NetListener {

	final SpendHistoryListActivity activity;
	/**
	 * True when this reply replaces the list, for example after a pull-to-refresh, rather than
	 * appending a further page.
	 */
	final boolean refresh;

	SpendHistoryListCallback(SpendHistoryListActivity activity, boolean refresh) {
		this.activity = activity;
		this.refresh = refresh;
	}

	@Override
	public void netSuccess(NetResponse response) {
		try {
			JSONObject obj = null;
			JSONArray array = response.json.optJSONArray("data");
			// Clearing only on refresh lets later pages append to the rows already shown.
			if (refresh) {
				activity.historyItems.clear();
			}
			for (int i = 0; i < array.length(); i++) {
				obj = array.optJSONObject(i);
				activity.historyItems.add(obj);
			}
			// The header comes from the last row of this page, since obj ends up as the last
			// element. With no rows it falls back to the same keys at the top level of the reply.
			if(obj!=null){
				activity.tv_company.setText(obj.optString("customerName"));
				activity.tv_user.setText(obj.optString("ownerName"));
				activity.tv_date.setText(obj.optString("customerAddTime"));
			}else{
				activity.tv_company.setText(response.json.optString("customerName"));
				activity.tv_user.setText(response.json.optString("ownerName"));
				activity.tv_date.setText(response.json.optString("customerAddTime"));
			}

			activity.totalPages = response.json.optInt("total");
			// When needPage is -1 the next page is reset to 1. Otherwise it is one past the page
			// the server returned, so a reply for page 3 sets 4.
			if (activity.needPage == -1) {
				activity.page = 1;
			} else {
				activity.page = response.json.optInt("page") + 1;
			}
			// An empty page tells the list that nothing more is left to load.
			if (array.length() == 0) {
				activity.lv_record.setLastLoading(false);
			}
			activity.lv_record.setUpdateTime();
			activity.lv_record.setLoading(2);
			activity.adapter.refreshList(activity.historyItems);
		} catch (Exception e) {
			// Any failure, including a reply without a data array, is caught here. Only the
			// loading state is cleared, and the rows and page stay as they were.
			e.printStackTrace();
			activity.lv_record.setLoading(2);
		}
	}

}
