package com.obnefen.zhcrm.module.crm.customobject.activity;

import com.obnefen.zhcrm.net.core.NetListener;
import com.obnefen.zhcrm.net.core.NetResponse;

import org.json.JSONObject;

/**
 * One page of the record's feed ("total" pages, "page" sent, "rows"); the first page also asks for
 * the record's header.
 */
class RecordsResponseListener extends NetListener {

    final ObjectDetailsActivity activity;
    final boolean isRefresh;

    RecordsResponseListener(ObjectDetailsActivity activity, boolean isRefresh) {
        this.activity = activity;
        this.isRefresh = isRefresh;
    }

    @Override
    public void netException(Throwable cause, String errorResponse) {
        super.netException(cause, errorResponse);
        // The dialog may be absent. The list is set to loading state 2 either way.
        if (activity.loadingDialog != null) {
            activity.loadingDialog.dismiss();
        }
        activity.lv_record.setLoading(2);
    }

    @Override
    public void netSuccess(NetResponse response) {
        JSONObject json = response.json;
        activity.maxPageNum = json.optInt("total");
        // Paging is updated before parsing, so a parse failure still moves on to the next page.
        activity.pageNum = json.optInt("page") + 1;
        try {
            activity.showRecords(activity.parseRecords(json, isRefresh));
        } catch (Exception e) {
            // A parse failure is only logged. On a refresh the header is still requested.
            e.printStackTrace();
        }
        if (isRefresh) {
            activity.requestDetail();
        }
    }
}
