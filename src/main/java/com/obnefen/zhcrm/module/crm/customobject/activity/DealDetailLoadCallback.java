/*
 * Handles the reply to a deal detail page load. It copies paging values and identifiers from the
 * JSON into DealDetailActivity, then hands the records over. The refresh flag fixed at
 * construction is passed to appendRecords so the activity knows whether to replace or extend the
 * list. Every outcome dismisses the loading dialog when one exists.
 */
package com.obnefen.zhcrm.module.crm.customobject.activity;

import android.view.View;

import com.obnefen.zhcrm.net.core.NetListener;
import com.obnefen.zhcrm.net.core.NetResponse;

import org.json.JSONObject;

class DealDetailLoadCallback extends NetListener {

    final DealDetailActivity activity;
    final boolean refresh;

    DealDetailLoadCallback(DealDetailActivity activity, boolean refresh) {
        this.activity = activity;
        this.refresh = refresh;
    }

    @Override
    public void netException(Throwable ex, String method) {
        super.netException(ex, method);
        if (activity.loadingDialog != null) {
            activity.loadingDialog.dismiss();
        }
        // Only this throwable path stamps the list's update time and sets loading state 2. The
        // JSON error path below only dismisses the dialog.
        activity.lv_record.setUpdateTime();
        activity.lv_record.setLoading(2);

    }

    @Override
    public void netException(JSONObject obj, String Url) {
        super.netException(obj, Url);
        if (activity.loadingDialog != null) {
            activity.loadingDialog.dismiss();
        }
    }

    @Override
    public void netSuccess(NetResponse response) {
        if (activity.loadingDialog != null) {
            activity.loadingDialog.dismiss();
        }
        JSONObject obj = response.json;
        activity.totalPages = obj.optInt("total");
        // pageNum becomes the returned page plus one; for example, page 1 gives 2. optInt yields 0
        // for missing keys, so a reply without page sets it to 1.
        activity.pageNum = obj.optInt("page") + 1;
        activity.linkObjectName = obj.optString("dataName");
        activity.ownerId = obj.optString("ownerId");
        activity.typeId = obj.optString("typeId");
        activity.dealId = obj.optString("dataId");
        // Header, menu operations and users are bound only when pageNum is 2, that is, when the
        // reply's page was 1. Other pages only add records.
        if (activity.pageNum == 2) {
            activity.in_dynamic_btn.setVisibility(View.VISIBLE);
            activity.bindHeader(obj);
            activity.operations = obj.optJSONArray("funSet");
            activity.initMenu();
            activity.parseUsers(obj);
        }
        // Records are appended before refreshRecordList so the redraw includes them.
        activity.appendRecords(obj, refresh);
        activity.refreshRecordList();
    }

}
