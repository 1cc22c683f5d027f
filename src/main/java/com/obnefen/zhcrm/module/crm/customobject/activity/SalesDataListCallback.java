/*
 * Applies a sales-data list response to the activity. A refresh empties selectedItems first.
 * Paging values are then stored, the filter menus applied, the query-term list rebuilt when the
 * response has terms, and the rows appended. Last, the adapter is refreshed and the list handler
 * is notified. Parsing errors are caught and printed; a network error notifies the handler with
 * its own message code.
 */
package com.obnefen.zhcrm.module.crm.customobject.activity;

import com.obnefen.zhcrm.net.core.NetListener;
import com.obnefen.zhcrm.net.core.NetResponse;
import com.obnefen.zhcrm.widget.filtrate.Terms;

import org.json.JSONArray;
import org.json.JSONObject;

class SalesDataListCallback extends NetListener {
    final SalesDataListActivity activity;
    final boolean refresh;

    SalesDataListCallback( SalesDataListActivity activity, boolean refresh) {
        this.activity = activity;
        this.refresh = refresh;
    }

    @Override
    public void netSuccess(NetResponse response) {
        // Filtering is enabled again as soon as any response arrives, before parsing.
        activity.templateView.setFiltrateEnabled(true);
        try {
            if (refresh) {
                // Only a refresh drops the existing rows; later pages are appended to them.
                activity.selectedItems.clear();
            }
            JSONObject json = response.json;
            activity.totalPages = json.optInt("total");
            activity.pageNum = json.optInt("page") + 1;
            JSONArray queryTerms = json.optJSONArray("queryTerms");
            activity.applyFilterMenus(json, "-9");
            if (queryTerms == null || queryTerms.length() == 0) {
            } else {
                activity.terms.clear();
                for (int index = 0; index < queryTerms.length(); index++) {
                    JSONObject obj = (JSONObject) queryTerms.opt(index);
                    String id = obj.optString("id");
                    String name = obj.optString("name");
                    Terms term = new Terms(id, name);
                    activity.terms.add(term);
                    // The term matching the current filterKey supplies the order-by label shown in
                    // the template view.
                    if (id.equals(activity.filterKey)) {
                        activity.templateView.setOrderByNewText(name);
                    }
                }
                if (activity.termsAdapter != null) {
                    activity.termsAdapter.notifyDataSetChanged();
                }
            }
            JSONArray rows = json.optJSONArray("rows");
            if (rows != null) {
                for (int i = 0; i < rows.length(); i++) {
                    // getJSONObject throws on a non-object entry, which ends the loop and, through
                    // the catch, skips the adapter refresh.
                    JSONObject j = rows.getJSONObject(i);
                    activity.selectedItems.add(j);
                }
            }
            activity.adapter.refreshList(activity.selectedItems);
            activity.listHandler.sendEmptyMessage(1);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void netException(JSONObject json, String errMsg) {
        super.netException(json, errMsg);
        activity.listHandler.sendEmptyMessage(102);
    }
}
