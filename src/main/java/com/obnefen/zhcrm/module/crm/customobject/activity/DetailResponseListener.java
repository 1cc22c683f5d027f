package com.obnefen.zhcrm.module.crm.customobject.activity;

import android.view.View;

import com.obnefen.zhcrm.net.core.NetListener;
import com.obnefen.zhcrm.net.core.NetResponse;

import org.json.JSONObject;

/**
 * The record's header: its fields, linked objects and allowed operations ("funSet").
 */
class DetailResponseListener extends NetListener {

    final ObjectDetailsActivity activity;

    DetailResponseListener(ObjectDetailsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void netException(Throwable cause, String errorResponse) {
        super.netException(cause, errorResponse);
        // The dialog may be null, so it is checked before dismissing.
        if (activity.loadingDialog != null) {
            activity.loadingDialog.dismiss();
        }
    }

    @Override
    public void netSuccess(NetResponse response) {
        if (activity.loadingDialog != null) {
            activity.loadingDialog.dismiss();
        }
        JSONObject json = response.json;
        activity.detailObject = json;
        // The header view is added only on the first response. Later responses rebind it rather
        // than adding a second header.
        if (activity.showTemplateDetail) {
            activity.lv_record.addHeaderView(activity.createHeadView(json));
            activity.showTemplateDetail = false;
        } else {
            activity.bindDetail(json);
        }
        activity.bindLinkedObjects(json);
        // funSet may be absent, in which case no operation menu is built.
        activity.operations = json.optJSONArray("funSet");
        if (activity.operations != null) {
            activity.buildOperationMenu();
        }
        // The button shows only after a successful load and is left as it is on failure.
        activity.in_dynamic_btn.setVisibility(View.VISIBLE);
    }
}
