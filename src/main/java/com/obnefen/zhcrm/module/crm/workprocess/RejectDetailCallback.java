/*
 * Loads the reject details into WorkFlowRejectActivity. It stores paramsMap as rejectInfo, which
 * the way, step and carbon-copy listeners read later. It also stores the data JSON and then calls
 * collectNextFields. It then shows either the list of reject ways or the step picker.
 */
package com.obnefen.zhcrm.module.crm.workprocess;

import android.view.View;

import com.obnefen.zhcrm.net.core.NetListener;
import com.obnefen.zhcrm.net.core.NetResponse;

import org.json.JSONObject;

/**
 * 获取驳回详情
 */
class RejectDetailCallback extends NetListener {
    final WorkFlowRejectActivity activity;

    RejectDetailCallback(WorkFlowRejectActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void netSuccess(NetResponse response) {
        JSONObject obj = response.json;
        // rejectInfo must be set here before any listener that reads it is clicked.
        activity.rejectInfo = obj.optJSONObject("paramsMap");
        activity.extraParamsJson = activity.rejectInfo.optString("dataJson");
        activity.collectNextFields();
        // A non-empty dismissList shows the way choices. Without one, isNeedDismissTarget alone
        // decides whether the step picker appears.
        if (activity.rejectInfo.optJSONArray("dismissList") != null
                && activity.rejectInfo.optJSONArray("dismissList").length() > 0) {
            activity.showWayList(activity.rejectInfo.optJSONArray("dismissList"));
        } else {
            if (!activity.rejectInfo.optBoolean("isNeedDismissTarget")) {
                activity.ll_choose.setVisibility(View.GONE);
            } else {
                activity.showStepList(activity.rejectInfo.optJSONObject("currentTask"), true);
                activity.ll_choose.setVisibility(View.VISIBLE);
                activity.tv_chooseStep.setOnClickListener(new DismissStepClickListener(RejectDetailCallback.this));
            }
        }
    }
}
