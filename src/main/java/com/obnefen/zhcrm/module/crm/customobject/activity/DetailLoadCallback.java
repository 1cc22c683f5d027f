/*
 * Processes the detail request for CommentObjectDetailActivity. On a refresh load it stores the
 * response as objectDetail, builds the fragments, workflow tab, more menu and field values, and
 * binds the overview, dynamic and workflow fragments. On every load it may also rebind records,
 * update the dynamic counter, and wire the more and add buttons from the activity state. Errors
 * either close the activity with the server message or show a generic request error.
 */
package com.obnefen.zhcrm.module.crm.customobject.activity;

import android.text.TextUtils;
import android.view.View;

import com.obnefen.zhcrm.R;
import com.obnefen.zhcrm.app.JYApplication;
import com.obnefen.zhcrm.module.crm.customobject.fragment.ObjectDynamicFragment;
import com.obnefen.zhcrm.module.crm.customobject.fragment.ObjectOverViewFragment;
import com.obnefen.zhcrm.module.crm.customobject.fragment.ObjectWorkFlowFragment;
import com.obnefen.zhcrm.net.core.NetListener;
import com.obnefen.zhcrm.net.core.NetResponse;
import com.obnefen.zhcrm.utils.CommonUtils;

import org.json.JSONArray;
import org.json.JSONObject;

class DetailLoadCallback extends NetListener {
    /**
     * When true, the response replaces the whole detail state; when false, it only adds records
     * and counters on top of the objectDetail already stored.
     */
    final boolean refresh;
    final CommentObjectDetailActivity activity;

    DetailLoadCallback(CommentObjectDetailActivity activity,
                       boolean refresh) {
        this.activity = activity;
        this.refresh = refresh;
    }

    @Override
    public void netException(JSONObject json, String exception) {
        try {
            // A "result" of 0 with no exception text counts as a server-side refusal: its "msg" is
            // shown, the activity closes, and the return skips the default handling. Any other
            // case shows request_error on the current activity and then falls through to super.
            if (json.getInt("result") == 0
                    && TextUtils.isEmpty(exception)) {
                CommonUtils.showToast(
                        activity, json.getString("msg"));
                activity.finish();
                return;
            }else{
                CommonUtils.showToastResId(JYApplication.getInstance().currentActivity,
                        R.string.request_error);
            }
        } catch (Exception e) {
            // If json is null or has no "result", the exception is only printed, and the default
            // handling still runs below.
            e.printStackTrace();
        }
        super.netException(json, exception);
    }

    @Override
    public void netSuccess(NetResponse response) {

        JSONObject object = response.json;
        // The order here matters: objectDetail has to be set before initFragments, loadLinkObjects
        // and the bind calls that read it, and initFragments has to run before fragments[] is
        // indexed.
        if (refresh) {
            activity.objectDetail = object;
            // The workflow tab and fragment are created only when workflowCount is greater than 0;
            // the same test further down guards the fragments[2] access.
            activity.initFragments(
                    activity.objectDetail.optInt("workflowCount") > 0);
            activity.
                    loadLinkObjects(activity.objectDetail);
            if (activity.objectDetail.
                    optInt("workflowCount") > 0) {
                ((View) activity.tv_workflow.getParent()).setVisibility(View.VISIBLE);
                activity.tv_workflow.setText(String.format("工作流(%s)",
                        activity.objectDetail.
                                optString("workflowCount")));
            } else {
                ((View) activity.
                        tv_workflow.getParent()).setVisibility(View.GONE);
            }
            // Permissions are read before buildMoreMenu and hasPermission, which depend on
            // them.
            activity.permissions = activity.objectDetail.optJSONArray("funSet");
            activity.buildMoreMenu();
            activity.loadFieldValues(activity.
                    objectDetail);
            ((ObjectOverViewFragment) activity.
                    fragments[0]).bindOverview(activity.objectDetail, activity.companyName);
            ((ObjectDynamicFragment) activity.
                    fragments[1]).bindRecords(activity.objectDetail, refresh);
            // Without workflows, fragments[2] is not bound, matching the false passed to
            // initFragments.
            if (activity.objectDetail.
                    optInt("workflowCount") > 0) {
                ((ObjectWorkFlowFragment) activity.
                        fragments[2]).bindWorkflows(activity.objectDetail);
            }
        }
        // With feedType 1, records from this response are bound again; on a refresh load this
        // means fragments[1] gets bindRecords twice with the same object.
        if (activity.feedType == 1) {
            ((ObjectDynamicFragment) activity.
                    fragments[1]).bindRecords(object, refresh);
        }

        // Uses the "records" field of this response rather than objectDetail, so the counter
        // follows even a non-refresh load.
        activity.tv_dynamic.setText(
                String.format("跟进动态(%s)",
                        response.json.optString("records")));
        // With no operation names, the more button is hidden and gets no listener.
        if (activity.operationNames.length > 0) {
            activity.iv_more.setOnClickListener(
                    new MoreClickListener(
                            this));
        } else {
            activity.iv_more.setVisibility(View.GONE);
        }
        // Link objects are read from the stored objectDetail, so a non-refresh load reuses the
        // earlier detail. For example, two entries with objectName "A" and "B" give typeNames
        // "新增A" and "新增B", one per entry and in the same order.
        JSONArray links = activity.objectDetail.optJSONArray("linkObjectDatas");
        activity.typeNames = new String[links
                .length()];
        for (int i = 0; i < links.length(); i++) {
            activity.typeNames[i] = "新增" + links.optJSONObject(i).optString("objectName");
        }
        // The add button appears only when at least one link object exists and the "Add"
        // permission is present.
        if (links.length() > 0 && activity.hasPermission("Add")) {
            activity.titleFragment.setHelpButton(R.drawable.title_add_icon_n, new LinkObjectClickListener(this));
        }
    }
}
