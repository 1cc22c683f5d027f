/*
 * Runs the action picked from the workflow detail's more menu by matching the chosen label. Revoke
 * and urge send workflowProcessId to their API through the detail activity. Hand over to next step
 * opens CurrentStepActivity, and any other label opens WorkFlowRejectActivity.
 */
package com.obnefen.zhcrm.module.crm.workprocess;

import android.content.DialogInterface;
import android.content.Intent;

import com.obnefen.zhcrm.config.ApiConfig;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 工作流详情更多菜单点击
 */
class WorkFlowActionClickListener implements DialogInterface.OnClickListener {
    private final String[] actionNames;
    private final WorkProcessDetailActictivity.OperationClickListener actionHost;

    WorkFlowActionClickListener(WorkProcessDetailActictivity.OperationClickListener actionHost, String[] actionNames) {
        this.actionHost = actionHost;
        this.actionNames = actionNames;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // which indexes actionNames, and labels are compared as text, so menu entries must match
        // these strings exactly.
        if ("撤销".equals(actionNames[which])) {
            List<NameValuePair> params = new ArrayList<>();
            params.add(new BasicNameValuePair("workflowProcessId", actionHost.activity.workflowProcessId));
            actionHost.activity.requestData(ApiConfig.WORKFLOW_REVOKE, params);
        } else if ("催办".equals(actionNames[which])) {
            List<NameValuePair> params = new ArrayList<>();
            params.add(new BasicNameValuePair("workflowProcessId", actionHost.activity.workflowProcessId));
            actionHost.activity.requestData(ApiConfig.WORKFLOW_URGE, params);
        } else if ("转交下一步".equals(actionNames[which])) {
            // Both screens receive currentTask as JSON text. Both are started with request code
            // 100, so their results return to the detail activity under that code.
            Intent intent = new Intent(actionHost.activity.getSelf(), CurrentStepActivity.class);
            intent.putExtra("dataItem", actionHost.activity.currentTask.toString());
            actionHost.activity.startActivityForResult(intent, 100);
        } else {
            // Every label that matched none of the checks above lands here.
            Intent intent = new Intent(actionHost.activity.getSelf(), WorkFlowRejectActivity.class);
            intent.putExtra("parentJsonString", actionHost.activity.currentTask.toString());
            actionHost.activity.startActivityForResult(intent, 100);
        }
    }
}
