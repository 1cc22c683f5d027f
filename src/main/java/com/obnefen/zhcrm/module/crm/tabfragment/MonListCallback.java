/*
 * Handles the reply to one page request from MonTabFragment.loadData. It carries the refresh flag
 * through, so the parsed rows either replace the shown list or extend it.
 */
package com.obnefen.zhcrm.module.crm.tabfragment;

import java.util.ArrayList;

import com.obnefen.zhcrm.net.core.NetListener;
import com.obnefen.zhcrm.net.core.NetResponse;

import org.json.JSONObject;

class MonListCallback extends NetListener {
    final MonTabFragment fragment;
    final boolean refresh;

    MonListCallback(MonTabFragment fragment, boolean refresh) {
        this.fragment = fragment;
        this.refresh = refresh;
    }

    @Override
    public void netException(Throwable t, String strMsg){
        super.netException(t, strMsg);
        // On failure the list only stamps its update time and leaves the loading state; records
        // stay as they were.
        fragment.listView.setUpdateTime();
        fragment.listView.setLoading(2);
    }

    @Override
    public void netSuccess(NetResponse response) {
        JSONObject json = response.json;
        // Parsing runs before showRecords because, when loading more, parseRecords appends to the
        // fragment's current records.
        ArrayList<JSONObject> temp = fragment.parseRecords(json, refresh);
        fragment.totalPages = json.optInt("total");
        // Stores the next page to ask for: a reply with page 3 sets page to 4, and if total is 3
        // the next load-more stops in loadData.
        fragment.page = json.optInt("page") + 1;
        fragment.showRecords(temp, refresh);
    }
}
