/*
 * Shows the current step of a workflow item passed as JSON in the "dataItem" extra, with a
 * horizontal strip of flow steps on top and a dynamic form below, built from the next task's field
 * list. onCreate parses the item, draws the strip in showFlowPreview, then builds the form through
 * FormBuilder and DynamicFormController in loadNextFields. Submitting validates and collects form
 * values in fillParams and posts them to the flow-param check. saveTask posts the final submission
 * from nextTaskData; onActivityResult writes the chosen user ids into it and then calls saveTask.
 * fields and editableFields are filled together in loadNextFields and read together by
 * appendFieldParams.
 */
package com.obnefen.zhcrm.module.crm.workprocess;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obnefen.zhcrm.R;
import com.obnefen.zhcrm.annotation.InjectView;
import com.obnefen.zhcrm.app.JYActivity;
import com.obnefen.zhcrm.config.ApiConfig;
import com.obnefen.zhcrm.module.crm.customobject.field.ChoiceField;
import com.obnefen.zhcrm.module.crm.customobject.field.CustomFieldInput;
import com.obnefen.zhcrm.module.crm.customobject.field.FormGroupView;
import com.obnefen.zhcrm.module.crm.customobject.field.FormItem;
import com.obnefen.zhcrm.module.features.title.TitleFragment_Login;
import com.obnefen.zhcrm.net.core.NetUtils;
import com.obnefen.zhcrm.utils.CallUtils;
import com.obnefen.zhcrm.utils.CommonUtils;
import com.obnefen.zhcrm.utils.form.FormBuilder;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CurrentStepActivity extends JYActivity {

    @InjectView(id = R.id.ll_container)
    private LinearLayout ll_container;
    @InjectView(id = R.id.ll_addTopViews)
    private LinearLayout ll_addTopViews;
    @InjectView(id = R.id.hor_scroll)
    HorizontalScrollView hor_scroll;

    /**
     * isRefreshing, moreLayout and currentPosition are handed to each DynamicFormController this
     * class creates, both for rendering and for forwarding activity results.
     */
    private boolean isRefreshing = false;
    private LinearLayout moreLayout = null;
    private int currentPosition = 0;

    /**
     * Form items built from nextFieldList, in the same order. It stays null until loadNextFields
     * runs with a nextTask, and fillParams returns false while it is null.
     */
    private ArrayList<FormItem> fields;
    private JSONObject dataItem;
    private String processName;
    private String workflowId;
    private String businessObjectId;
    private String businessDataId;
    /**
     * Holds the same JSON objects as the type 2 and type 3 entries of nextFieldList, in list
     * order. appendFieldParams turns each one into a param entry.
     */
    private JSONArray editableFields = new JSONArray();
    /**
     * Request code matched in onActivityResult to read the chosen next and carbon-copy user ids.
     */
    private final int requestCodeSelectUser = 5000;
    /**
     * saveTask reads status, paramsJson, next task ids and user ids from this object, so it must
     * be non-null before saveTask runs or a user-picker result arrives.
     */
    JSONObject nextTaskData;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_current_step);
        TitleFragment_Login titleFragment = (TitleFragment_Login) getSupportFragmentManager().findFragmentById(R.id.title_fragment);
        titleFragment.setTitle("当前步骤");
        // The commit button hands submission off to SubmitClickListener.
        titleFragment.setCommitButton("提交", new SubmitClickListener(this));
        try {
            dataItem = new JSONObject(getIntent().getStringExtra("dataItem"));
        } catch (JSONException e) {
            e.printStackTrace();
            dataItem = null;
        }
        // On a missing or unparsable item the screen shows a toast and builds nothing, so fields
        // stays null and fillParams refuses to collect.
        if (dataItem == null) {
            CommonUtils.showToast(getSelf(), "参数错误");
            return;
        }
        processName = dataItem.optString("workflowName");
        businessObjectId = dataItem.optString("businessObjectId");
        businessDataId = dataItem.optString("businessDataId");
        // moreLayout must exist before loadNextFields, which passes it to DynamicFormController.
        moreLayout = (LinearLayout) getLayoutInflater().inflate(R.layout.layout_more_add, null);
        workflowId = dataItem.optString("workflowId");
        showFlowPreview();
        loadNextFields();
    }

    /**
     * Description:把可见字段的值收集进params里，有字段校验不通过时返回false
     */
    private boolean fillParams(JSONObject parentJsonObj, boolean append, boolean withEditableField) {
        try {
            if (fields != null) {
                JSONArray json = new JSONArray();
                Iterator<FormItem> it = fields.iterator();
                int count = 0;
                while (it.hasNext()) {
                    FormItem field = it.next();
                    // Hidden items are skipped but still counted, so count always matches the
                    // item's position in fields.
                    if (!field.visible) {
                        count++;
                        continue;
                    }
                    // Reaching the last position ends the loop before that item is collected. For
                    // example, with 4 items the one at index 3 is never added, whether or not it
                    // is visible; submitTask treats a single item as only the submit button.
                    if (count == fields.size() - 1) {
                        break;
                    }
                    count++;
                    // Items with viewIndex -1 are counted but add nothing to json.
                    if (field.viewIndex > -1) {
                        // Groups with formType 1 always send linked ids, whatever append is. Other
                        // groups send fillJson output when append is true and collectData output
                        // otherwise.
                        if (field instanceof FormGroupView && ((FormGroupView) field).formType == 1) {
                            if (!((FormGroupView) field).collectLinkedId(json))
                                return false;
                        } else if (field instanceof FormGroupView) {
                            if (append) {
                                if (!field.fillJson(json))
                                    return false;
                            } else {
                                if (!((FormGroupView) field).collectData(json))
                                    return false;
                            }
                        } else if (field instanceof ChoiceField) {
                            if (!((ChoiceField) field).collectValue(json))
                                return false;
                        } else {
                            if (!field.fillJson(json))
                                return false;
                        }
                    }
                }
                // Only saveTask passes true here, so only its dataJson carries the editable-field
                // entries.
                if (withEditableField) {
                    appendFieldParams(json);
                }
                parentJsonObj.put("params", json);
                return true;
            } else {
                return false;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Description:加载下个节点
     */
    private void loadNextFields() {
        // Without nextTask nothing is built, so fields stays null and submitting sends nothing.
        JSONObject nextTask = dataItem.optJSONObject("nextTask");
        if (nextTask != null) {
            JSONArray nextFieldList = nextTask.optJSONArray("nextFieldList");
            //把taskFieldType为3的字段移到列表末尾

            List<JSONObject> lastJsonObjects = new ArrayList<JSONObject>();
            // The loop removes in place and steps i back, so the element shifted into slot i is
            // checked too. All type 3 items are re-added at the end in their original order.
            for (int i = 0; nextFieldList != null && i < nextFieldList.length(); i++) {
                JSONObject item = nextFieldList.optJSONObject(i);
                if (item.optInt("taskFieldType") == 3) {
                    CommonUtils.removeJsonArrayItem(i--, nextFieldList);
                    lastJsonObjects.add(item);
                }
            }
            for (JSONObject lastJsonObject : lastJsonObjects) {
                nextFieldList.put(lastJsonObject);
            }
            // A missing "nextFieldList" skips the reorder above and this block.
            if (nextFieldList != null && nextFieldList.length() > 0) {
                for (int i = 0; i < nextFieldList.length(); i++) {
                    JSONObject item = nextFieldList.optJSONObject(i);
                    try {
                        // Subform data is reshaped here so that FormBuilder reads the new keys.
                        prepareSubForms(item);
                        //只记录taskFieldType为2或3的字段
                        if (item.optInt("taskFieldType") == 3 || item.optInt("taskFieldType") == 2) {
                            // The same object stays in nextFieldList, so FormBuilder also sees the
                            // blank value. appendFieldParams builds the sent value itself.
                            item.put("value", "");
                            editableFields.put(item);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
            // buildFormItems gets the list after the reorder, so fields keeps the same order.
            // appendFieldParams relies on this when it casts the last fields to CustomFieldInput.
            fields = FormBuilder.buildFormItems(businessObjectId, null, 0, nextFieldList, null, null, "");
            new DynamicFormController(ll_container, getSelf(), fields, isRefreshing, moreLayout, currentPosition, businessObjectId).renderItems();
        }
    }

    /**
     * The first fillParams call acts as the validation gate, and nothing is posted if it fails.
     * The form is then sent to CHECK_FLOW_PARAMS twice over: as paramsJson, with groups collected
     * through collectData, and as dataJson, with groups collected through fillJson.
     */
    final void submitTask() {
        JSONObject postJson = new JSONObject();
        if (fillParams(postJson, false, false)) {
            // A true result from fillParams means fields was built, which only happens when
            // nextTask exists, so nextTask is non-null here.
            JSONObject nextTask = dataItem.optJSONObject("nextTask");
            List<NameValuePair> params = new ArrayList<NameValuePair>();
            params.add(new BasicNameValuePair("workflowId", workflowId));
            params.add(new BasicNameValuePair("taskId", nextTask.optString("currentTaskId")));
            params.add(new BasicNameValuePair("taskIdStr", nextTask.optString("currentTaskIdStr")));
            // A single item leaves nothing to collect, so a fixed empty params object is sent
            // instead.
            if (fields.size() == 1) { //仅有提交按钮
                params.add(new BasicNameValuePair("paramsJson", "{\"params\":[]}"));
            } else {
                JSONObject postParam = new JSONObject();
                this.fillParams(postParam, false, false);
                params.add(new BasicNameValuePair("paramsJson", postParam.toString()));
            }

            if (fields.size() == 1) { //仅有提交按钮
                params.add(new BasicNameValuePair("dataJson", "{\"params\":[]}"));
            } else {
                JSONObject postParam = new JSONObject();
                this.fillParams(postParam, true, false);
                params.add(new BasicNameValuePair("dataJson", postParam.toString()));
            }
            params.add(new BasicNameValuePair("submitType", "1"));
            params.add(new BasicNameValuePair("previousFlowId", dataItem.optString("previousFlowId")));
            params.add(new BasicNameValuePair("parentFlowId", dataItem.optString("parentFlowId")));
            params.add(new BasicNameValuePair("processName", processName));
            params.add(new BasicNameValuePair("triggerOperate", nextTask.optString("currentTaskTriggerOperate")));
            NetUtils.postAsync(ApiConfig.CHECK_FLOW_PARAMS, params, new CheckFlowParamsCallback(this));
        }
    }

    /**
     * Posts the final submission to SUBMIT_FLOW_TASK. dataJson holds the form values collected
     * with append true plus one entry per editable field, while status, paramsJson, next task ids
     * and user ids come from nextTaskData.
     */
    final void saveTask() {
        JSONObject nextTask = dataItem.optJSONObject("nextTask");
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("businessObjectId", businessObjectId));
        params.add(new BasicNameValuePair("businessDataId", businessDataId));
        params.add(new BasicNameValuePair("workflowId", workflowId));
        params.add(new BasicNameValuePair("taskId", nextTask.optString("currentTaskId")));
        params.add(new BasicNameValuePair("taskIdStr", nextTask.optString("currentTaskIdStr")));
        JSONObject postParam = new JSONObject();
        this.fillParams(postParam, true, true);
        params.add(new BasicNameValuePair("dataJson", postParam.toString()));
        params.add(new BasicNameValuePair("isUpdateObject", "true"));
        params.add(new BasicNameValuePair("processName", processName));
        params.add(new BasicNameValuePair("processType", "2"));
        params.add(new BasicNameValuePair("submitType", "1"));
        params.add(new BasicNameValuePair("status", nextTaskData.optString("status")));
        params.add(new BasicNameValuePair("paramsJson", nextTaskData.optString("paramsJson")));
        params.add(new BasicNameValuePair("previousFlowId", dataItem.optString("previousFlowId")));
        params.add(new BasicNameValuePair("parentFlowId", dataItem.optString("parentFlowId")));
        params.add(new BasicNameValuePair("nextTaskId", nextTaskData.optString("nextTaskId")));
        params.add(new BasicNameValuePair("nextTaskIdStr", nextTaskData.optString("nextTaskIdStr")));
        params.add(new BasicNameValuePair("carbonCopyUserId", nextTaskData.optString("carbonCopyUserId")));
        params.add(new BasicNameValuePair("nextUserId", nextTaskData.optString("nextUserId")));
        params.add(new BasicNameValuePair("isUpdateTrigger", nextTaskData.optString("isUpdateTrigger")));
        NetUtils.postAsync(ApiConfig.SUBMIT_FLOW_TASK, params, new TaskSubmitCallback(this));

    }

    /**
     * Builds one param entry from the six values. It returns null if a put throws.
     */
    public JSONObject buildFieldJson(String paramValue, String paramObjectId, String id, String dataId, String businessFieldId, String taskFieldType) {
        JSONObject postObject = new JSONObject();
        try {
            postObject.put("paramValue", paramValue);
            postObject.put("paramObjectId", paramObjectId);
            postObject.put("id", id);
            postObject.put("dataId", dataId);
            postObject.put("businessFieldId", businessFieldId);
            postObject.put("taskFieldType", taskFieldType);
        } catch (Exception e) {
            e.printStackTrace();
            postObject = null;
        }
        return postObject;
    }

    /**
     * last starts at the index where the type 3 inputs begin, counted back from the end of fields.
     * For example, with 6 fields and 2 type 3 entries, last starts at 4, so the two entries read
     * fields 4 and 5 in order.
     */
    public void appendFieldParams(JSONArray params) {
        int last = fields.size();
        for (int i = 0; i < editableFields.length(); i++) {
            if (editableFields.optJSONObject(i).optInt("taskFieldType") == 3) {
                last--;
            }
        }
        for (int i = 0; i < editableFields.length(); i++) {
            JSONObject json = new JSONObject();
            JSONObject item = editableFields.optJSONObject(i);
            // Each type 3 item takes its value from its own form field; the reorder in
            // loadNextFields puts these last, in the same order. Type 2 always sends "1". Any
            // other type would add an empty object, but editableFields only holds types 2 and 3.
            if (item.optInt("taskFieldType") == 3) {
                json = buildFieldJson(((CustomFieldInput) fields.get(last++)).getInputValue(), item.optString("paramObjectId"),
                        item.optString("id"), item.optString("dataId"), item.optString("businessFieldId"), item.optString("taskFieldType"));
            } else if (item.optInt("taskFieldType") == 2) {
                json = buildFieldJson("1", item.optString("paramObjectId"), item.optString("id"), item.optString("dataId"),
                        item.optString("businessFieldId"), item.optString("taskFieldType"));
            }
            params.put(json);
        }

    }

    /**
     * Moves a non-empty subFormsValue array to subFormFiledList and blanks subFormsValue. A
     * FiledRelation field with isForms 0 is also given isForms and workFlowSpeal, both as the
     * string "1". A missing or empty array leaves the field untouched.
     */
    public void prepareSubForms(JSONObject field) throws JSONException {
        JSONArray formFields = field.optJSONArray("subFormsValue");
        if (formFields != null && formFields.length() > 0) {
            if ("FiledRelation".equals(field.optString("filedType")) && field.optInt("isForms") == 0) {
                field.put("isForms", "1");
                field.put("workFlowSpeal", "1");
            }
            field.put("subFormFiledList", field.optJSONArray("subFormsValue"));
            field.put("subFormsValue", "");
        }
    }


    /**
     * Receives the delayed scroll message posted by showFlowPreview.
     */
    private Handler scrollHandler = new ScrollHandler(this);

    public void showFlowPreview() {
        ll_addTopViews.removeAllViews();
        try {
            JSONArray flowPreview = dataItem.optJSONArray("flowPreview");
            if (flowPreview == null || flowPreview.length() == 0) {
                ll_addTopViews.setVisibility(View.GONE);
                return;
            }
            // Each step gets a third of CallUtils.redialCount, so three steps together span that
            // width.
            int itemWidth = CallUtils.redialCount / 3;
            int size = flowPreview.length();
            for (int i = 0; i < flowPreview.length(); i++) {
                JSONObject obj = flowPreview.optJSONObject(i);
                View v = LayoutInflater.from(getSelf()).inflate(R.layout.activity_current_step_top_item, null);
                TextView tvStep = (TextView) v.findViewById(R.id.tv_step);
                ImageView ivBall = (ImageView) v.findViewById(R.id.iv_ball);
                View vLine = v.findViewById(R.id.view_line);
                RelativeLayout.LayoutParams lp;
                // The first step's line is half as wide and starts at the item's centre, so it
                // begins at the first ball. Later lines span the whole item.
                if (i == 0) {
                    lp = new RelativeLayout.LayoutParams(itemWidth / 2, 3);
                    lp.addRule(RelativeLayout.CENTER_VERTICAL, -1);
                    lp.setMargins(itemWidth / 2, 0, 0, 0);
                    vLine.setLayoutParams(lp);
                } else {
                    lp = new RelativeLayout.LayoutParams(itemWidth, 3);
                    lp.addRule(RelativeLayout.CENTER_IN_PARENT, -1);
                    vLine.setLayoutParams(lp);
                }
                // A step that is not passed gets color_3 and the unpass drawable and is subtracted
                // from size, so size ends as the number of passed steps.
                if (!obj.optBoolean("isPass")) {
                    vLine.setBackgroundColor(getResources().getColor(R.color.color_3));
                    ivBall.setImageDrawable(getResources().getDrawable(R.drawable.drawable_cricle_workflow_unpass_step));
                    size--;
                }
                tvStep.setText(obj.optString("name"));
                ll_addTopViews.addView(v);
            }
            // With fewer than three steps, a filler item pads the strip: its ball is hidden and
            // its line is count items wide. For example, one step adds a filler 2 × itemWidth
            // wide.
            if (flowPreview.length() < 3) {
                int count = 3 - flowPreview.length();
                View v = LayoutInflater.from(getSelf()).inflate(R.layout.activity_current_step_top_item, null);
                View vLine = v.findViewById(R.id.view_line);
                ImageView ivBall = (ImageView) v.findViewById(R.id.iv_ball);
                RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(count * itemWidth, 3);
                ivBall.setVisibility(View.INVISIBLE);
                vLine.setBackgroundColor(getResources().getColor(R.color.color_3));
                lp.addRule(RelativeLayout.CENTER_VERTICAL, -1);
                vLine.setLayoutParams(lp);
                ll_addTopViews.addView(v);
            }
            // A scroll is requested only when more than two steps are passed. It posts message 0
            // with arg1 set to passed steps − 1 (for example 3 for 4 passed steps) after 300 ms.
            if (size > 2) {
                Message message = scrollHandler.obtainMessage();
                message.what = 0;
                message.arg1 = size - 1;
                scrollHandler.sendMessageDelayed(message, 300L);
            }
        } catch (Exception e) {
            // An error while drawing is only logged, and the strip keeps the views added so far.
            e.printStackTrace();
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // For the user picker, the chosen ids are written into nextTaskData and the task is saved.
        // A null result saves nothing.
        if (requestCode == requestCodeSelectUser) {
            if (data != null) {
                String ccUserIds = data.getStringExtra("cc_userids");
                String nextUserIds = data.getStringExtra("userids");
                try {
                    nextTaskData.put("carbonCopyUserId", ccUserIds);
                    nextTaskData.put("nextUserId", nextUserIds);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                saveTask();
            }
        } else {
            // Other results go to a fresh controller over the same container and fields.
            new DynamicFormController(ll_container, getSelf(), fields, isRefreshing, moreLayout, currentPosition, businessObjectId).handleActivityResult(requestCode, resultCode, data);
        }
    }
}
