/*
 * Network callback for the vote-count request. It turns each dataList entry into a key/count bar,
 * sums the counts into totalVotes, then stops the refresh animation and installs a new bar
 * adapter. Both the success and failure paths clear loaded, which the refresh button sets to block
 * overlapping requests.
 */
package com.obnefen.zhcrm.module.more.record.activity;

import com.obnefen.zhcrm.bean.TimeCostBean;
import com.obnefen.zhcrm.net.core.NetListener;
import com.obnefen.zhcrm.net.core.NetResponse;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class VoteCountCallback extends NetListener {
    final VoteRecordDetailsActivity activity;

    VoteCountCallback(VoteRecordDetailsActivity activity) {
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
                // totalVotes restarts at zero here, but bars is only appended to; the refresh
                // listener supplies a fresh list before each request. For example, counts 3 and 5
                // give totalVotes 8 and the label 共8人.
                activity.totalVotes = 0;
                JSONArray dataList = json.getJSONArray("dataList");

                for(int i = 0; i < dataList.length(); ++i) {
                    JSONObject item = dataList.getJSONObject(i);
                    int count = item.getInt("count");
                    String key = item.getString("key");
                    activity.totalVotes += count;
                    activity.bars.add(new TimeCostBean(key, count));
                }

                if(activity.animation != null) {
                    activity.animation.cancel();
                }

                activity.barAdapter = activity.new VoteBarAdapter();
                activity.lv_voteRecords.setAdapter(activity.barAdapter);
                activity.tv_count.setText("共" + activity.totalVotes + "人");
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
    }
}
