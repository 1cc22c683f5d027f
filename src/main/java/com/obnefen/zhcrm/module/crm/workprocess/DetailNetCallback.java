/*
 * Rebuilds the workflow detail screen from a detail reply. It clears records, reads params as
 * currentTask, and lists the currentTask array newest first. It puts a next-step entry on top
 * unless the flow is voided. It then sets the status text, header, list and comment count.
 */
package com.obnefen.zhcrm.module.crm.workprocess;

import com.obnefen.zhcrm.net.core.NetListener;
import com.obnefen.zhcrm.net.core.NetResponse;

import org.json.JSONArray;
import org.json.JSONObject;

class DetailNetCallback extends NetListener {

    private final WorkProcessDetailActictivity activity;

    DetailNetCallback(WorkProcessDetailActictivity activity) {
        this.activity = activity;
    }

    @Override
    public void netSuccess(NetResponse response) {
        if (activity.lv_record.isHeadRefresh()) {
            activity.lv_record.setUpdateTime();
            activity.lv_record.setLoading(0x2);
        }
        activity.records.clear();
        JSONObject json = response.json;
        activity.currentTask = json.optJSONObject("params");
        activity.processName = activity.currentTask.optString("workflowName");
        JSONArray taskArray = activity.currentTask.optJSONArray("currentTask");
        int status = 0;
        // Iterating forward while inserting at 0 reverses the array. status stays 0 until the last
        // element, so only the last element can be left out. Example: with three tasks whose last
        // has status 5, the first two are still added.
        for (int i = 0; i < taskArray.length(); i++) {
            if (i == 0) {
                activity.processName = taskArray.optJSONObject(i).optString("workflowName");
            }
            if (i == (taskArray.length() - 1)) {
                status = taskArray.optJSONObject(i).optInt("status");
            }
            if (status != 5) {
                activity.records.add(0, taskArray.optJSONObject(i));
            }
        }
        // Without a nextTask, and when the last status is not 4, 5 or 6, a placeholder is put on
        // top. It is built from the nextUserName, nextUserId and nextTaskName of the newest
        // record, so records must hold at least one entry here.
        if (activity.currentTask.optJSONObject("nextTask") != null && status != 5) {
            activity.records.add(0, activity.currentTask.optJSONObject("nextTask"));
        } else {
            if (status != 5 && status != 4 && status != 6) {
                JSONObject obj = activity.records.get(0);
                String nextUserName = obj.optString("nextUserName");
                String nextUserId = obj.optString("nextUserId");
                activity.records.add(0, activity.buildTaskParams(nextUserName, nextUserId, obj.optString("nextTaskName")));
            }
        }
        // A voided flow takes its text from status 5; any other flow takes it from the status of
        // the activity's current item.
        if (status == 5) {
            //作废
            activity.statusText = activity.getStatusText(status);
        } else {
            activity.statusText = activity.getStatusText(activity.getCurrentItem().optInt("status"));
        }
        activity.fillHeader(activity.currentTask);
        activity.adapter.refreshList(activity.records);
        activity.tv_comment.setText(String.format("评论(%s)", activity.currentTask.optString("feedCount")));
    }
}
