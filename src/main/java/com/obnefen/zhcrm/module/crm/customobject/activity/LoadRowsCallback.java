package com.obnefen.zhcrm.module.crm.customobject.activity;

import android.view.View;

import com.obnefen.zhcrm.net.core.NetListener;
import com.obnefen.zhcrm.net.core.NetResponse;
import com.obnefen.zhcrm.widget.filtrate.Terms;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * One page of the data list: "total" is the page count, "page" the page sent, "rows" the records,
 * "queryTerms" the categories of the sort list and "fieldList" the filter menus.
 */
class LoadRowsCallback extends NetListener {

    final DataListActivity activity;
    final boolean isHeadRefresh;

    LoadRowsCallback(DataListActivity activity, boolean isHeadRefresh) {
        this.activity = activity;
        this.isHeadRefresh = isHeadRefresh;
    }

    @Override
    public void netException(Throwable cause, String errorResponse) {
        super.netException(cause, errorResponse);
        activity.lv_record.setLoading(2);
    }

    @Override
    public void netSuccess(NetResponse response) {
        try {
            JSONObject json = response.json;
            // "total" is the page count and "page" the page the server sent, so page 3 makes the
            // next request ask for page 4.
            activity.maxPage = json.optInt("total");
            activity.pageIndex = json.optInt("page") + 1;
            if (isHeadRefresh) {
                // Old rows go before parsing, so a head refresh never mixes pages; only next-page
                // results are appended here.
                activity.rows.clear();
            }
            ArrayList<JSONObject> page = activity.parseRows(json, !isHeadRefresh, json.optJSONObject("chanceCount"));
            if (!isHeadRefresh) {
                activity.rows.addAll(page);
            }
            activity.refreshRows(activity.rows, true);
            // The add button is shown only when adding is allowed and the list is not in checkbox
            // mode.
            if (activity.hasAddFunction && !activity.showCheckbox) {
                activity.tv_new_add_text.setVisibility(View.VISIBLE);
            }
            JSONArray terms = json.optJSONArray("queryTerms");
            // A missing or empty "queryTerms" leaves the previous terms list and sort title
            // untouched.
            activity.hasCategories = terms != null && terms.length() > 0;
            if (activity.hasCategories) {
                activity.termsList.clear();
                for (int i = 0; i < terms.length(); i++) {
                    JSONObject term = terms.optJSONObject(i);
                    activity.termsList.add(new Terms(term.optString("id"), term.optString("name"), term.optInt("count")));
                    // The sort title takes the name of the term whose id matches termsId. With no
                    // match the current text stays.
                    if (term.optString("id").equals(activity.termsId)) {
                        activity.order_by_new.setText(term.optString("name"));
                    }
                }
                activity.termsAdapter.refreshList(activity.termsList);
            }
            activity.bindFilterMenus(json);
        } catch (Exception e) {
            // Any failure while binding puts the list in loading state 2, the same state a network
            // error sets.
            e.printStackTrace();
            activity.lv_record.setLoading(2);
        }
    }
}
