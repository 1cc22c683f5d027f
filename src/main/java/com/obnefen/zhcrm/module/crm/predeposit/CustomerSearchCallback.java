/*
 * Handles a successful customer search reply for PayAndSpendActivity. It rebuilds the activity's
 * records list from the "data" array, writes the count into the title text and hands the list to
 * the adapter. It works by writing straight into the activity's fields and views, so it relies on
 * being called on the UI thread.
 */
package com.obnefen.zhcrm.module.crm.predeposit;

import com.obnefen.zhcrm.bean.FilterCondition;
import com.obnefen.zhcrm.net.core.NetListener;
import com.obnefen.zhcrm.net.core.NetResponse;

import org.json.JSONArray;
import org.json.JSONObject;

class CustomerSearchCallback extends NetListener {
    final PayAndSpendActivity activity;
    
    CustomerSearchCallback(PayAndSpendActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public void netSuccess(NetResponse response) {
        try {
            // dataLoaded is set before parsing, so it stays true even if parsing then throws.
            activity.dataLoaded = true;
            JSONArray jsonArray = response.json.optJSONArray("data");
            // Clearing first makes each reply replace the previous results instead of adding to
            // them.
            activity.records.clear();
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject item = jsonArray.optJSONObject(i);
                FilterCondition f = new FilterCondition();
                f.setRegion(item.optString("customerId"));
                f.setKeyword(item.optString("customerName"));
                f.setEndDate(item.optString("addTime"));
                f.setStartDate(item.optString("ownerName"));
                // Every row gets sort type 1, and the other fields are copied from the row's keys;
                // optString gives an empty string for a missing key.
                f.setSortType(1);
                activity.records.add(f);
            }
            // The title shows the new count, so 3 rows give 搜索结果(3).
            activity.tv_content.setText("搜索结果(" + activity.records.size() + ")");
            activity.adapter.refreshList(activity.records);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
