/*
 * Network callback for the per-person vote record list. Each dataList entry becomes a TimeCostBean
 * holding the responder's name, submit status, returned key, cost and duration, and is appended to
 * records. It then stops the refresh animation and installs a new record adapter. loaded is
 * cleared on both success and failure so the refresh button can fire again.
 */
package com.obnefen.zhcrm.module.more.record.activity;

import android.text.TextUtils;

import com.obnefen.zhcrm.bean.TimeCostBean;
import com.obnefen.zhcrm.net.core.NetListener;
import com.obnefen.zhcrm.net.core.NetResponse;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class VoteRecordListCallback extends NetListener {
    final VoteRecordDetailsActivity activity;

    VoteRecordListCallback(VoteRecordDetailsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void netException(Throwable error, String message) {
        super.netException(error, message);
        activity.loaded = false;
    }

    @Override
    public void netSuccess(NetResponse response) {
        activity.loaded = false;
        JSONObject json = response.json;

        if(json != null) {
            try {
                JSONArray dataList = json.getJSONArray("dataList");

                for(int i = 0; i < dataList.length(); ++i) {
                    JSONObject item = dataList.getJSONObject(i);
                    String name = item.getString("answerName");

                    // falls back to the phone number when no name was given
                    if(TextUtils.isEmpty(name)) {
                        name = item.getString("mobile");
                    }

                    // The count slot is set to 0 for these rows. Every field is read with
                    // getString or getInt, so a missing key throws JSONException, ends the loop
                    // and keeps the rows already added.
                    TimeCostBean record = new TimeCostBean(name, 0);
                    record.setType(item.getInt("submitStatus"));
                    record.setLabel(item.getString("returnKey"));
                    record.setAmount(item.getString("cost"));
                    record.setSeconds(item.getString("duration"));
                    activity.records.add(record);
                }

                if(activity.animation != null) {
                    activity.animation.cancel();
                }

                activity.recordAdapter = activity.new VoteRecordAdapter();
                activity.lv_voteRecords.setAdapter(activity.recordAdapter);
                // totalVotes is not recalculated here; the label shows the value left by the last
                // vote-count load, or its initial value.
                activity.tv_count.setText("共" + activity.totalVotes + "人");
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
    }
}
