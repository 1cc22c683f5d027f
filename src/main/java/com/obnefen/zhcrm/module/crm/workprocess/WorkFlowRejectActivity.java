/*
 * Drives a workflow "reject" screen from the JSON passed in the "parentJsonString" extra. onCreate
 * reads ids from that JSON, posts a prepare request to ApiConfig.WORKFLOW_REJECT_INFO and installs
 * the commit listener; each listener or callback gets this activity so it can call back into the
 * package-private members. showWayList and showStepList render the reject ways and target steps
 * and record the user's choices in selectedWay, stepMap and selectedStepKey. A result for
 * requestCode carrying "cc_userids" stores the carbon-copy ids and runs submitReject, which turns
 * those choices, rejectInfo and the next-task fields into the final
 * ApiConfig.WORKFLOW_REJECT_SUBMIT request.
 */
package com.obnefen.zhcrm.module.crm.workprocess;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obnefen.zhcrm.R;
import com.obnefen.zhcrm.annotation.InjectView;
import com.obnefen.zhcrm.app.JYActivity;
import com.obnefen.zhcrm.config.ApiConfig;
import com.obnefen.zhcrm.module.features.title.TitleFragment_Login;
import com.obnefen.zhcrm.net.core.NetUtils;
import com.obnefen.zhcrm.utils.CommonUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WorkFlowRejectActivity extends JYActivity {

    /**
     * Matched in onActivityResult before the "cc_userids" extra is read; the parameter of the same
     * name there shadows this field, so the check uses this.requestCode.
     */
    private final int requestCode = 5000;
    @InjectView(id = R.id.tv_chooseStep)
    TextView tv_chooseStep;
    /**
     * Never assigned in this class, so it stays null unless other package code sets it; when it is
     * non-empty, fillParams appends its "params" array after the field entries.
     */
    String extraParamsJson;

    @InjectView(id = R.id.ed_content)
    private EditText ed_content;
    /**
     * Parsed from the intent in onCreate; every request reads workflow ids and the "nextTask"
     * object from it, so the later methods assume it is non-null.
     */
    private JSONObject parentJson;
    /**
     * Read by submitReject for "paramsJson" and, when no way is selected, for status and target,
     * so it must be set before submitReject runs.
     */
    JSONObject rejectInfo;
    /**
     * Filled only by collectNextFields and turned into "dataJson" entries by fillParams.
     */
    private JSONArray nextFieldList = new JSONArray();
    @InjectView(id = R.id.ll_step)
    LinearLayout ll_step;
    /**
     * Defaults to the first way shown by showWayList; when it stays null, submitReject takes
     * status and target from rejectInfo instead.
     */
    JSONObject selectedWay;
    @InjectView(id = R.id.tv_chooseWayName)
    TextView tv_chooseWayName;
    /**
     * Maps a step's task-id key to its step object so submitReject can resolve selectedStepKey;
     * entries are added by showStepList and never removed.
     */
    private HashMap<String, JSONObject> stepMap = new HashMap<>();
    @InjectView(id = R.id.ll_choose)
    LinearLayout ll_choose;
    @InjectView(id = R.id.ll_chooseWayItem)
    LinearLayout ll_chooseWayItem;
    @InjectView(id = R.id.ll_chooseStepWay)
    private LinearLayout ll_chooseStepWay;
    /**
     * Keeps every way object passed to showWayList; it is never cleared.
     */
    private ArrayList<JSONObject> wayList = new ArrayList<>();
    private String businessObjectId;
    private String businessDataId;
    private String workflowId;
    private String processName;
    /**
     * Key into stepMap for the step the user rejects to, set by a default pick in showStepList or
     * by a StepClickListener tap.
     */
    private String selectedStepKey;
    /**
     * Comma or other formatting is whatever the returning activity sent as "cc_userids"; used only
     * when the chosen way or rejectInfo has isNeedCarbonCopyTarget set.
     */
    private String carbonCopyUserIds;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_work_flow_reject);
        final TitleFragment_Login fragmentById = (TitleFragment_Login) getSupportFragmentManager().findFragmentById(R.id.title_fragment);
        fragmentById.setTitle("驳回");
        // A parse failure leaves parentJson null so the check below stops setup.
        try {
            parentJson = new JSONObject(getIntent().getStringExtra("parentJsonString"));
        } catch (JSONException e) {
            e.printStackTrace();
            parentJson = null;
        }
        // Returning here skips both the prepare request and the commit button, leaving the screen
        // inert apart from the toast.
        if (parentJson == null) {
            CommonUtils.showToast(getSelf(), "参数错误");
            return;
        }
        businessObjectId = parentJson.optString("businessObjectId");
        businessDataId = parentJson.optString("businessDataId");
        workflowId = parentJson.optString("workflowId");
        final JSONArray jsonArray = parentJson.optJSONArray("currentTask");
        // processName comes from the first "currentTask" entry; with a missing or empty array it
        // stays null and is posted as such.
        if (jsonArray != null && jsonArray.length() > 0) {
            processName = jsonArray.optJSONObject(0).optString("processName");
        }
        // The prepare request is sent before the commit listener is attached, so its callback has
        // the chance to populate rejectInfo and the lists first.
        submitRejectPrepare();
        fragmentById.setCommitButton("提交", new RejectCarbonCopyClickListener(this));
    }

    /**
     * Shows the way picker: every way gets a row whose click listener receives the way, the first
     * way becomes the default selection and label, and the row list is hidden again until
     * ChooseWayToggleListener on ll_chooseStepWay opens it.
     */
    void showWayList(JSONArray wayListArray) {
        ll_chooseWayItem.setVisibility(View.VISIBLE);
        ((View) ll_chooseStepWay.getParent()).setVisibility(View.VISIBLE);
        // Clearing old rows avoids duplicate views, although wayList itself still keeps earlier
        // entries.
        ll_chooseWayItem.removeAllViews();
        for (int i = 0; i < wayListArray.length(); i++) {
            wayList.add(wayListArray.optJSONObject(i));
        }
        for (int i = 0; i < wayList.size(); i++) {
            JSONObject wayObject = wayList.get(i);
            View view = LayoutInflater.from(getSelf()).inflate(R.layout.activity_workflowreject_item, null);
            ((TextView) view.findViewById(R.id.tv_chooseStepName)).setText(wayObject.optString("name"));
            // With ways [A, B], A's name fills tv_chooseWayName and selectedWay is A until a row
            // click changes it.
            if (i == 0) {
                tv_chooseWayName.setText(wayObject.optString("name"));
                selectedWay = wayObject;
            }
            view.setOnClickListener(new RejectWayClickListener(this, wayObject));
            ll_chooseWayItem.addView(view);
        }
        // The rows were built while visible, then collapsed so only the chosen name shows.
        ll_chooseWayItem.setVisibility(View.GONE);
        ll_chooseStepWay.setOnClickListener(new ChooseWayToggleListener(this));
    }

    /**
     * Writes a "params" array into jsonObject: one entry per nextFieldList field built by
     * buildFieldParam, then any extra params; returns false if building throws, leaving jsonObject
     * without "params".
     */
    private boolean fillParams(JSONObject jsonObject) {
        try {
            JSONArray paramArray = new JSONArray();
            for (int i = 0; i < nextFieldList.length(); i++) {
                JSONObject fieldParam = new JSONObject();
                JSONObject fieldObject = nextFieldList.optJSONObject(i);
                // Type 3 fields carry the text typed in ed_content; type 2 fields always carry the
                // literal "2". Any other type would add an empty object, but collectNextFields
                // only keeps types 2 and 3.
                if (fieldObject.optInt("taskFieldType") == 3) {
                    fieldParam = buildFieldParam(ed_content.getText().toString(), fieldObject.optString("paramObjectId"), fieldObject.optString("id"), fieldObject.optString("dataId"), fieldObject.optString("businessFieldId"), fieldObject.optString("taskFieldType"));
                } else if (fieldObject.optInt("taskFieldType") == 2) {
                    fieldParam = buildFieldParam("2", fieldObject.optString("paramObjectId"), fieldObject.optString("id"), fieldObject.optString("dataId"), fieldObject.optString("businessFieldId"), fieldObject.optString("taskFieldType"));
                }
                // A null returned by buildFieldParam would be put here as a null entry.
                paramArray.put(fieldParam);
            }
            // Errors in the extra JSON, including a missing "params" array, are caught here so the
            // field entries are still written.
            if (!TextUtils.isEmpty(extraParamsJson)) {
                try {
                    JSONObject extraParamsObject = new JSONObject(extraParamsJson);
                    JSONArray extraParams = extraParamsObject.optJSONArray("params");
                    for (int i = 0; i < extraParams.length(); i++) {
                        paramArray.put(extraParams.optJSONObject(i));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            jsonObject.put("params", paramArray);
        } catch (Exception e) {
            e.printStackTrace();
            return false;

        }
        return true;
    }

    /**
     * Appends the nextTask fields of type 2 or 3 to nextFieldList; nothing is reset, so a second
     * call would add the same fields again.
     */
    final void collectNextFields() {
        final JSONObject nextTaskObj = parentJson.optJSONObject("nextTask");
        if (nextTaskObj != null) {
            final JSONArray nextFields = nextTaskObj.optJSONArray("nextFieldList");
            if (nextFields != null && nextFields.length() > 0) {
                for (int i = 0; i < nextFields.length(); i++) {
                    final JSONObject nextFieldObj = nextFields.optJSONObject(i);
                    if (nextFieldObj.optInt("taskFieldType") == 3 || nextFieldObj.optInt("taskFieldType") == 2) {
                        nextFieldList.put(nextFieldObj);
                    }
                }
            }
        }
    }

    /**
     * Asks the server for reject details with submitType "2" and empty paramsJson and dataJson;
     * RejectDetailCallback receives the reply with a reference to this activity.
     */
    private void submitRejectPrepare() {
        final JSONObject nextTaskObj = parentJson.optJSONObject("nextTask");
        final ArrayList<NameValuePair> Params = new ArrayList<NameValuePair>();
        Params.add(new BasicNameValuePair("workflowId", workflowId));
        // nextTaskObj is dereferenced without a check, so parentJson must carry a "nextTask"
        // object.
        Params.add(new BasicNameValuePair("taskId", nextTaskObj.optString("currentTaskId")));
        Params.add(new BasicNameValuePair("taskIdStr", nextTaskObj.optString("currentTaskIdStr")));
        Params.add(new BasicNameValuePair("paramsJson", "{\"params\":[]}"));
        Params.add(new BasicNameValuePair("dataJson", "{\"params\":[]}"));
        Params.add(new BasicNameValuePair("parentFlowId", parentJson.optString("parentFlowId")));
        Params.add(new BasicNameValuePair("previousFlowId", parentJson.optString("previousFlowId")));
        Params.add(new BasicNameValuePair("submitType", "2"));
        Params.add(new BasicNameValuePair("businessDataId", businessDataId));
        Params.add(new BasicNameValuePair("triggerOperate", nextTaskObj.optString("currentTaskTriggerOperate")));
        NetUtils.postAsync(ApiConfig.WORKFLOW_REJECT_INFO, Params, new RejectDetailCallback(this));
    }

    /**
     * Builds the final reject request; the target task, user and carbon-copy list come from one of
     * three sources, depending on selectedWay and its isNeedDismissTarget flag.
     */
    final void submitReject() {
        final JSONObject jsonObject = new JSONObject();
        JSONObject nextTaskObj = parentJson.optJSONObject("nextTask");
        final ArrayList<NameValuePair> Params = new ArrayList<NameValuePair>();
        Params.add(new BasicNameValuePair("businessObjectId", businessObjectId));
        Params.add(new BasicNameValuePair("businessDataId", businessDataId));
        Params.add(new BasicNameValuePair("isUpdateObject", "true"));
        // paramsJson is passed through as the prepare reply gave it, while dataJson below is
        // rebuilt from the typed content.
        Params.add(new BasicNameValuePair("paramsJson", rejectInfo.optString("paramsJson")));
        Params.add(new BasicNameValuePair("workflowId", workflowId));
        Params.add(new BasicNameValuePair("taskId", nextTaskObj.optString("currentTaskId")));
        Params.add(new BasicNameValuePair("taskIdStr", nextTaskObj.optString("currentTaskIdStr")));
        // fillParams fills jsonObject in place; its boolean result is not checked, so a failure
        // sends "{}" as dataJson.
        fillParams(jsonObject);
        Params.add(new BasicNameValuePair("dataJson", jsonObject.toString()));
        Params.add(new BasicNameValuePair("processName", processName));
        Params.add(new BasicNameValuePair("processType", "2"));
        Params.add(new BasicNameValuePair("submitType", "2"));
        Params.add(new BasicNameValuePair("parentFlowId", parentJson.optString("parentFlowId")));
        Params.add(new BasicNameValuePair("previousFlowId", parentJson.optString("previousFlowId")));

        // 提交
        if (selectedWay != null) {
            Params.add(new BasicNameValuePair("status", selectedWay.optString("status")));
            Params.add(new BasicNameValuePair("typeId", selectedWay.optString("typeId")));
            if (selectedWay.optBoolean("isNeedDismissTarget")) {
                // Needs a step picked via showStepList; stepMap.get returns null for a missing
                // key.
                final JSONObject stepObject = stepMap.get(selectedStepKey);
                Params.add(new BasicNameValuePair("nextTaskId", stepObject.optString("currentTaskId")));
                Params.add(new BasicNameValuePair("nextTaskIdStr", stepObject.optString("currentTaskIdStr")));
                Params.add(new BasicNameValuePair("nextUserId", stepObject.optString("currentUserId")));
                if (selectedWay.optBoolean("isNeedCarbonCopyTarget")) {
                    Params.add(new BasicNameValuePair("carbonCopyUserId", carbonCopyUserIds));
                } else {
                    Params.add(new BasicNameValuePair("carbonCopyUserId", stepObject.optString("carbonCopyUserId")));
                }
            } else {
                // Without a dismiss target the way object itself names the next task and user.
                Params.add(new BasicNameValuePair("nextTaskId", selectedWay.optString("nextTaskId")));
                Params.add(new BasicNameValuePair("nextTaskIdStr", selectedWay.optString("nextTaskIdStr")));
                Params.add(new BasicNameValuePair("nextUserId", selectedWay.optString("nextUserId")));
                if (selectedWay.optBoolean("isNeedCarbonCopyTarget")) {
                    Params.add(new BasicNameValuePair("carbonCopyUserId", carbonCopyUserIds));
                } else {
                    Params.add(new BasicNameValuePair("carbonCopyUserId", selectedWay.optString("carbonCopyUserId")));
                }
            }
        } else {
            // No way was chosen, so rejectInfo supplies the status and, through its own flags, the
            // target.
            Params.add(new BasicNameValuePair("status", rejectInfo.optString("status")));
            if (!rejectInfo.optBoolean("isNeedDismissTarget")) {// 不需要选择驳回至
                Params.add(new BasicNameValuePair("nextTaskId", rejectInfo.optString("nextTaskId")));
                Params.add(new BasicNameValuePair("nextTaskIdStr", rejectInfo.optString("nextTaskIdStr")));
                Params.add(new BasicNameValuePair("nextUserId", rejectInfo.optString("nextUserId")));
                Params.add(new BasicNameValuePair("carbonCopyUserId", rejectInfo.optString("carbonCopyUserId")));
            } else {// 选择驳回至
                final JSONObject stepObject = stepMap.get(selectedStepKey);
                Params.add(new BasicNameValuePair("nextTaskId", stepObject.optString("currentTaskId")));
                Params.add(new BasicNameValuePair("nextTaskIdStr", stepObject.optString("currentTaskIdStr")));
                Params.add(new BasicNameValuePair("nextUserId", stepObject.optString("currentUserId")));
                if (rejectInfo.optBoolean("isNeedCarbonCopyTarget")) {
                    Params.add(new BasicNameValuePair("carbonCopyUserId", carbonCopyUserIds));
                } else {
                    Params.add(new BasicNameValuePair("carbonCopyUserId", stepObject.optString("carbonCopyUserId")));
                }
            }
        }
        // WorkFlowRejectCallback handles the reply with a reference to this activity.
        NetUtils.postAsync(ApiConfig.WORKFLOW_REJECT_SUBMIT, Params, new WorkFlowRejectCallback(this));
    }

    /**
     * Packs one field entry for dataJson, keeping every value as a string including taskFieldType;
     * returns null instead of a partial object if any put throws.
     */
    public JSONObject buildFieldParam(String paramValue, String paramObjectId, String id, String dataId, String businessFieldId, String taskFieldType) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("paramValue", paramValue);
            jsonObject.put("paramObjectId", paramObjectId);
            jsonObject.put("id", id);
            jsonObject.put("dataId", dataId);
            jsonObject.put("businessFieldId", businessFieldId);
            jsonObject.put("taskFieldType", taskFieldType);

        } catch (Exception e) {
            jsonObject = null;
            e.printStackTrace();
        }

        return jsonObject;
    }

    /**
     * Lists the candidate steps in params, skipping the current task. With defaultSelect the first
     * remaining step is selected and the loop ends without adding any row; otherwise every
     * remaining step becomes a clickable row in ll_step.
     */
    public void showStepList(JSONObject params, boolean defaultSelect) {
        ll_step.removeAllViews();
        // The order of keys() decides which step is the default and the row order.
        final Iterator<String> keys = params.keys();
        int index = 0;
        while (keys.hasNext()) {
            String key = keys.next();
            JSONObject stepObject = params.optJSONObject(key);
            JSONObject nextTaskObject = parentJson.optJSONObject("nextTask");
            // 提交记录，不需要上一步(当前节点)
            if (nextTaskObject != null) {
                if (!TextUtils.isEmpty(key)) {
                    if (key.equals(nextTaskObject.optString("currentTaskId"))) {
                        continue;
                    }
                }
            }
            // Keys [cur, B, C] where cur is the current task: defaultSelect true selects B and
            // stops; false adds B at position 0 and C at 1.
            if (index == 0 && defaultSelect) {
                tv_chooseStep.setText(stepObject.optString("currentTaskName"));
                stepMap.put(key, params.optJSONObject(key));
                selectedStepKey = key;
                break;
            }
            // Every shown step is stored so a later tap can be resolved in submitReject by key.
            stepMap.put(key, params.optJSONObject(key));
            final View view = LayoutInflater.from(getSelf()).inflate(R.layout.activity_workflowreject_item, null);
            final TextView tv_chooseStepName = (TextView) view.findViewById(R.id.tv_chooseStepName);
            tv_chooseStepName.setText(stepObject.optString("currentTaskName"));
            tv_chooseStepName.setOnClickListener(new StepClickListener(key, stepObject));
            // index counts only rows actually added, so skipped keys leave no gaps.
            ll_step.addView(view, index);
            index++;
        }
    }


    /**
     * Row listener that records one step as the selection; the step's key and object are captured
     * when showStepList builds the row.
     */
    class StepClickListener implements View.OnClickListener {
        private JSONObject stepObject;
        private String stepTaskId;

        public StepClickListener(String stepTaskId, JSONObject stepObject) {
            this.stepObject = stepObject;
            this.stepTaskId = stepTaskId;

        }

        @Override
        public void onClick(View v) {
            // Removing all rows collapses the list once a step is picked; showStepList must run
            // again to choose differently.
            ll_step.removeAllViews();
            tv_chooseStep.setText(stepObject.optString("currentTaskName"));
            selectedStepKey = stepTaskId;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A null intent is ignored, so no submit happens without returned data.
        if (requestCode == this.requestCode && data != null) {
            carbonCopyUserIds = data.getStringExtra("cc_userids");
            // Submission starts only here in this class, after the carbon-copy result arrives.
            submitReject();
        }
    }
}
