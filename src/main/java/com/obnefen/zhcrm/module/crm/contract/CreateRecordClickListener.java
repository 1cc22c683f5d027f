/*
 * Appends a blank repayment period to the situation screen's list when the title add button is
 * clicked, numbering it one past the last entry. canAddRecord then blocks further additions until
 * the next successful list load sets it again.
 */
package com.obnefen.zhcrm.module.crm.contract;

import android.view.View;

import com.obnefen.zhcrm.utils.CommonUtils;

import org.json.JSONException;
import org.json.JSONObject;

class CreateRecordClickListener implements View.OnClickListener {
    final ReceivableSituationActivity activity;

    CreateRecordClickListener(ReceivableSituationActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        int index = 0;
        // The last entry's index string must parse as an integer. With an empty list the count
        // starts at 0, so the first period becomes "1".
        if (activity.records.size() != 0) {
            int lastIndex = activity.records.size();
            JSONObject jsonObject = activity.records.get(lastIndex - 1);
            String indexStr = jsonObject.optString("index");
            index = Integer.parseInt(indexStr);
        }
        if (activity.canAddRecord) {
            index++;
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("index", "" + index);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            activity.records.add(jsonObject);
            activity.adapter.refreshList(activity.records);
            activity.canAddRecord = false;
        } else {
            // If the last index is 3 and adding is blocked, the toast asks for period 3 to be
            // filled first.
            CommonUtils.showToastShort(activity.getSelf(), "请先添加" + "第" + index + "期回款内容。");
        }
    }
}
