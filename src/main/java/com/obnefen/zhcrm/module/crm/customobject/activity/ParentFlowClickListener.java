/*
 * Opens WorkProcessDetailActictivity for the parent workflow of a deal detail. The process id is
 * taken from the parentFlowId field of the detail JSON captured when the listener was created.
 */
package com.obnefen.zhcrm.module.crm.customobject.activity;

import android.content.Intent;
import android.view.View;

import com.obnefen.zhcrm.module.crm.workprocess.WorkProcessDetailActictivity;

import org.json.JSONObject;

class ParentFlowClickListener implements View.OnClickListener {

    final DealDetailActivity activity;
    final JSONObject detail;

    ParentFlowClickListener(DealDetailActivity activity, JSONObject detail) {
        this.activity = activity;
        this.detail = detail;
    }

    @Override
    public void onClick(View v) {
        Intent in = new Intent(activity.getSelf(), WorkProcessDetailActictivity.class);
        // optString returns an empty string when parentFlowId is missing, so the screen still
        // opens, with an empty id.
        in.putExtra("workflowProcessId", detail.optString("parentFlowId"));
        activity.startActivity(in);
    }

}
