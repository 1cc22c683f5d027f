package com.obnefen.zhcrm.module.crm.contract;

import android.view.View;

import com.obnefen.zhcrm.utils.CommonUtils;

import org.json.JSONException;
import org.json.JSONObject;

class CreateRecordClickListener implements View.OnClickListener {
    final ReceivableSituationActivity a;

    CreateRecordClickListener(ReceivableSituationActivity d) {
        a = d;
    }

    /**
     * The new period is numbered one past the last record's index. Example: if the last index is
     * "3", a blank period "4" is appended. A non-numeric index makes parseInt throw.
     */
    @Override
    public void onClick(View v) {
        int index = 0;
        if (a.records.size() != 0) {
            int lastIndex = a.records.size();
            JSONObject jsonObject = a.records.get(lastIndex - 1);
            String indexStr = jsonObject.optString("index");
            index = Integer.parseInt(indexStr);
        }
        if (a.canAddRecord) {
            index++;
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("index", "" + index);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            a.records.add(jsonObject);
            a.adapter.refreshList(a.records);
            a.canAddRecord = false;
        } else {
            // Refused until the list has reloaded. The message names the latest existing period,
            // which must be filled in first.
            CommonUtils.showToastShort(a.getSelf(), "请先添加" + "第" + index + "期回款内容。");
        }
    }
}
