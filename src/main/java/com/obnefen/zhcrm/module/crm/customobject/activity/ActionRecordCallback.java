/*
 * Handles a page of action records from the server. It stores the next page number and the page
 * count on the activity, empties the record list when refreshing, appends each entry of dataList,
 * and passes the whole list back to the activity.
 */
package com.obnefen.zhcrm.module.crm.customobject.activity;

import com.obnefen.zhcrm.net.core.NetListener;
import com.obnefen.zhcrm.net.core.NetResponse;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 操作记录回调
 * 
 */
class ActionRecordCallback extends NetListener {
	final ActionRecordActivity activity;
	final boolean refresh;

	ActionRecordCallback(ActionRecordActivity activity, boolean refresh){
		this.activity = activity;
		this.refresh = refresh;
	}

	@Override
	public void netSuccess(NetResponse response) {
		JSONObject o = response.json;
		try {
			// The server's page is stored plus one, so after page 1 arrives the next request asks
			// for page 2.
			activity.pageNum = o.getInt("page") + 1;
			activity.totalPages = o.getInt("pageCount");
			JSONArray array = o.optJSONArray("dataList");
			if (refresh) {
				activity.records.clear();
			}
			for (int i = 0; array != null && i < array.length(); i++) {
				JSONObject obj = array.optJSONObject(i);
				activity.records.add(obj);
			}
			activity.updateRecords(activity.records,refresh);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
