package com.obnefen.zhcrm.module.crm.customobject.activity;

import com.obnefen.zhcrm.net.core.NetListener;
import com.obnefen.zhcrm.net.core.NetResponse;

import org.json.JSONObject;

/**
 * One page of the customer's feed ("total" pages, "page" sent, "rows"). A reload then asks for the
 * customer's header, which shows the list once it is bound.
 */
class RecordLoadCallback extends NetListener {

    final CustomerDetailActivity activity;
    final boolean refresh;

    RecordLoadCallback(CustomerDetailActivity activity, boolean refresh) {
        this.activity = activity;
        this.refresh = refresh;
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
        // "page" is the page sent, so page 2 makes the next request ask for page 3.
        activity.pageNum = json.optInt("page") + 1;
        activity.updateRecordList(json, refresh);
        // On a reload the list is shown only once loadDetail has bound the header. A next page is
        // refreshed at once.
        if (refresh) {
            activity.loadDetail();
        } else {
            activity.refreshRecordList();
        }
    }
}
