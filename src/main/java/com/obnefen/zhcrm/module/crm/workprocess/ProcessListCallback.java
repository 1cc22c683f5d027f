/*
 * Fills WorkFlowListActivity from a workflow-list response. It sets the paging values and rebuilds
 * the filter terms, adds the rows to selectedItems and refreshes the adapter. It then signals
 * listHandler with message 1 on success, or 102 on a network error. The filter control is
 * re-enabled before any parsing.
 */
package com.obnefen.zhcrm.module.crm.workprocess;

import com.obnefen.zhcrm.net.core.NetListener;
import com.obnefen.zhcrm.net.core.NetResponse;
import com.obnefen.zhcrm.widget.filtrate.Terms;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 获取工作流列表回调
 */
class ProcessListCallback extends NetListener {
    final WorkFlowListActivity activity;
    final boolean refresh;

    ProcessListCallback(WorkFlowListActivity activity, boolean refresh) {
        super();
        this.activity = activity;
        this.refresh = refresh;
    }

    @Override
    public void netException(JSONObject err, String msg) {
        // Message 102 lets the list handler react to a failed request after the base handling has
        // run.
        super.netException(err, msg);
        activity.listHandler.sendEmptyMessage(102);
    }

    @Override
    public void netSuccess(NetResponse response) {
        activity.templateView.setFiltrateEnabled(true);
        try {
            // A refresh empties selectedItems first; otherwise the rows of this page are appended
            // to the earlier ones.
            if (refresh) {
                activity.selectedItems.clear();
            }
            JSONObject json = response.json;

            activity.totalPages = json.optInt("total");
            // pageNum becomes the reply's page plus one, so page 2 stores 3.
            activity.pageNum = json.optInt("page") + 1;
            //筛选条件
            JSONArray queryTerms = json.optJSONArray("queryTerms");
            activity.applyFilterMenus(json, "-9");
            // Terms are rebuilt only when the reply has some; an empty or missing "queryTerms"
            // keeps the previous terms.
            if (queryTerms != null && queryTerms.length() != 0) {
                activity.terms.clear();
                for (int i = 0; i < queryTerms.length(); i++) {
                    JSONObject jsonObject = (JSONObject) queryTerms.opt(i);
                    String id = jsonObject.optString("id");
                    String name = jsonObject.optString("name");
                    Terms terms = new Terms(id, name);
                    activity.terms.add(terms);
                    // The term whose id equals filterKey supplies the sort label shown in the
                    // template view.
                    if (id.equals(activity.filterKey)) {
                        activity.templateView.setOrderByNewText(name);
                    }
                }
                if (activity.termsAdapter != null) {
                    activity.termsAdapter.notifyDataSetChanged();
                }
            }

            JSONArray array = json.optJSONArray("rows");
            // A missing "rows" array adds nothing, but the adapter is still refreshed and message
            // 1 is still sent.
            if (array != null) {
                for (int i = 0; i < array.length(); i++) {
                    JSONObject jsonObject = array.getJSONObject(i);
                    activity.selectedItems.add(jsonObject);
                }
            }
            activity.adapter.refreshList(activity.selectedItems);
            activity.listHandler.sendEmptyMessage(1);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
