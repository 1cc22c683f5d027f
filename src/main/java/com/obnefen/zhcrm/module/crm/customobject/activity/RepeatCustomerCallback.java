/*
 * Handles the duplicate-customer reply. It replaces the activity's items with "dataList", updates
 * the count text, shows or hides the list footer from "overFive", and refreshes the adapter.
 */
package com.obnefen.zhcrm.module.crm.customobject.activity;

import com.obnefen.zhcrm.R;
import com.obnefen.zhcrm.net.core.NetListener;
import com.obnefen.zhcrm.net.core.NetResponse;

import org.json.JSONArray;
import org.json.JSONObject;

class RepeatCustomerCallback extends NetListener {
    final CustomerRepeatActivity activity;

    RepeatCustomerCallback(CustomerRepeatActivity activity) {
        this.activity = activity;
    }

    @Override
    public void netException(Throwable e, String errorMsg) {
        super.netException(e, errorMsg);
    }

    @Override
    public void netSuccess(NetResponse response) {
        // The list is cleared first, so each reply replaces the earlier results instead of adding
        // to them.
        activity.items.clear();
        JSONObject json = response.json;
        JSONArray array = json.optJSONArray("dataList");
        for (int i = 0; i < array.length(); i++) {
            JSONObject item = array.optJSONObject(i);
            activity.items.add(item);
        }
        // The count shown is the number of entries in this reply; a list of 3 formats
        // repeat_customer_text with 3.
        String hint = String.format(
                activity.getResources().getString(R.string.repeat_customer_text),
                activity.items.size());
        activity.tv_repeat_count.setText(hint);
        if (json.optBoolean("overFive")) {
            // The footer is removed before it is added, so repeated replies never attach it twice.
            activity.lv_record.removeFooterView(activity.footerView);
            activity.lv_record.addFooterView(activity.footerView);
        } else {
            activity.lv_record.removeFooterView(activity.footerView);
        }
        // The adapter is refreshed last, after items and the footer are final.
        activity.adapter.refreshList(activity.items);
    }
}
