/*
 * Applies one chosen reject way. It shows or hides the step picker according to the way's
 * isNeedDismissTarget and shows the way's name. It then records the way as selectedWay and closes
 * the way panel.
 */
package com.obnefen.zhcrm.module.crm.workprocess;

import android.view.View;

import org.json.JSONObject;

/**
 * 驳回方式变换
 */
class RejectWayClickListener implements View.OnClickListener {

    final WorkFlowRejectActivity activity;
    final JSONObject way;

    RejectWayClickListener(WorkFlowRejectActivity activity, JSONObject way) {
        this.activity = activity;
        this.way = way;
    }

    @Override
    public void onClick(View v) {
        // A way that needs a target node rebuilds the step list with true. Its step header then
        // toggles that list through StepToggleClickListener.
        if (way.optBoolean("isNeedDismissTarget")) { //需要选择驳回节点
            activity.ll_choose.setVisibility(View.VISIBLE);
            activity.showStepList(activity.rejectInfo.optJSONObject("currentTask"), true);
            activity.tv_chooseWayName.setText(way.optString("name"));
            activity.tv_chooseStep.setOnClickListener(new StepToggleClickListener(RejectWayClickListener.this));
        } else {
            activity.ll_choose.setVisibility(View.GONE);
            activity.tv_chooseWayName.setText(way.optString("name"));
        }
        // selectedWay is set for both branches, and the panel closes after any choice.
        activity.selectedWay = way;
        activity.ll_chooseWayItem.setVisibility(View.GONE);
    }
}
