/*
 * Base type for one row of a custom form. Subclasses inflate their view in addViewAt, add it to a
 * LinearLayout and record viewIndex, then write their value with fillJson, usually through
 * buildJson. Public metadata fields such as paramName, recordId, formDataId and the filled and
 * edited flags decide which keys buildJson and buildParamJson emit. The remaining hooks do nothing
 * or return fixed defaults unless a subclass overrides them.
 */
package com.obnefen.zhcrm.module.crm.customobject.field;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;

import com.obnefen.zhcrm.module.crm.option.IndexSelectListener;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 自定义表单的字段配置信息
 */

public abstract class FormItem<T> {
    /**
     * 参数名称
     */
    public String paramName;

    /**
     * 参数类型
     */
    protected String paramType;

    /**
     * These defaults shape buildJson's output: fieldIdText "0" is non-empty, so filedId is sent by
     * default, while the empty formDataId is left out.
     */
    public String paramObjectId = "0";
    public String formDataId = "";
    public String fieldIdText = "0";
    /**
     * 标签名称
     */
    public String labelName;
    /**
     * 提示
     */
    protected String hint;
    /**
     * 文本
     */
    public String description;
    /**
     * 输入类型
     */
    public int inputType;
    /**
     * 是否必填
     */
    public boolean filled = false;
    /**
     * 是否被编辑过
     */
    public boolean edited = false;
    /**
     * 是否可编辑
     */
    public boolean canEdit;
    /**
     * Kept beside canEdit. Nothing in this class reads it.
     */
    public boolean disabled = false;
    /**
     * 是否可见
     */
    public boolean visible = true;
    /**
     * 显示尺寸
     */
    public int widthType;
    /**
     * 数值精度
     */
    public int precision = 0;
    /**
     * 显示单位
     */
    public String suffix = "";

    /**
     * 在布局中的位置
     */
    public int viewIndex = -1;

    /**
     * value
     */
    public String currentValue;

    public boolean showTips = false;
    public String extra;

    public IndexSelectListener chooser;

    protected View view;

    public String recordId;
    public int sortOrder = -1;
    public int maxCount = -1;
    public String businessObjectTypeId;
    public int businessFieldId;
    public boolean required;


    public FormItem() {
    }

    /**
     * 将字段name和value值封装到json对象里
     *
     * @param value2
     * @return
     * @throws JSONException
     */
    public JSONObject buildJson(String value2) throws JSONException {
        // For example, with recordId empty, formDataId "9", filled true and edited false, the
        // object gets no id, gets formDataId and dataId both set to "9", and gets isFill "1" and
        // isEdit "0".
        JSONObject jo = new JSONObject();
        jo.put("paramName", paramName);
        if (!TextUtils.isEmpty(recordId)) {
            jo.put("id", recordId);
        }
        jo.put("businessObjectTypeId", businessObjectTypeId);
        jo.put("businessFieldId", businessFieldId);
        jo.put("paramLableName", labelName);
        jo.put("paramType", paramType);
        jo.put("paramObjectId", paramObjectId);
        if (!TextUtils.isEmpty(formDataId)) {
            jo.put("formDataId", formDataId);
            jo.put("dataId", formDataId);
        }
        // filedId always carries fieldIdText. It is written when that text is non-empty or when
        // businessFieldId is non-zero.
        if (!TextUtils.isEmpty(fieldIdText)||businessFieldId !=0) {
            jo.put("filedId", fieldIdText);
        }
        jo.put("isFill", filled ? "1" : "0");
        jo.put("isEdit", edited ? "1" : "0");

        // paramValue is left out only for null, so an empty string is still sent.
        if (value2 != null) {
            jo.put("paramValue", value2);
        }

        return jo;
    }

    /**
     * Differs from buildJson: paramObjectId is always "0", dataId and the business keys are not
     * written, and subFormsValue is attached when given.
     */
    public JSONObject buildParamJson(String value2, JSONArray subFormsValue) throws JSONException {
        JSONObject jo = new JSONObject();
        jo.put("paramName", paramName);
        if (!TextUtils.isEmpty(recordId)) {
            jo.put("id", recordId);
        }
        jo.put("paramLableName", labelName);
        jo.put("paramType", paramType);
        jo.put("paramObjectId", "0");
        if (!TextUtils.isEmpty(formDataId)) {
            jo.put("formDataId", formDataId);
        }
        if (!TextUtils.isEmpty(fieldIdText)) {
            jo.put("filedId", fieldIdText);
        }
        // Overwrites the text id with the number. For example, fieldIdText "7" and businessFieldId
        // 12 send filedId 12.
        if(businessFieldId !=0){
            jo.put("filedId", businessFieldId);
        }
        jo.put("isFill", filled ? "1" : "0");
        jo.put("isEdit", edited ? "1" : "0");
        if (value2 != null) {
            jo.put("paramValue", value2);
        }
        if (subFormsValue != null) {
            jo.put("subFormsValue", subFormsValue);
        }
        return jo;
    }

    /**
     * Appends at the end, because a negative index means append for addViewAt.
     */
    public void addToLayout(LinearLayout layout, Activity context) {
        addViewAt(layout, context, -1);
    }

    /**
     * Implementations inflate view, insert it at index or append it when index is negative, and
     * set viewIndex to match.
     */
    public abstract void addViewAt(LinearLayout layout, Activity context, int index);

    public void setParamType(String paramType) {
        this.paramType = paramType;
    }

    public boolean isMultiSelect() {
        return false;
    }

    /**
     * 将当前字段的值填充到json数组中
     *
     * @param list
     * @return
     * @throws Exception
     */
    public abstract boolean fillJson(JSONArray list) throws Exception;

    /**
     * Puts this field with an empty value into the json array, as a delete sends the record.
     */
    public void fillEmptyJson(JSONArray list) throws JSONException {
        // Uses "" rather than null, so paramValue is present but empty.
        list.put(buildJson(""));
    }

    public void setChooser(IndexSelectListener chooser) {
        this.chooser = chooser;
    }

    public void onFocus() {

    }

    public void onRefresh() {
    }

    /**
     * 填充item内容
     *
     * @param value
     */
    public void bindValue(T value) {

    }

    /**
     * 当前的值
     *
     * @return
     */
    public String getDisplayText() {
        return "-";
    }

    /**
     * item对应的选择器
     *
     * @return
     */
    public boolean canSelect() {
        return false;
    }

    public T getValue2() {
        return null;
    }

    public void onShow() {
    }

    public void onClear() {
    }

    public void onReset() {
    }

    /**
     * 提示语
     *
     * @return
     */
    public String getPromptText() {
        // inputType 1 and 2 get the fill-in prompt, all others the select prompt. The required
        // suffix is added when filled is set.
        String prompt = "点击选择";
        switch (inputType) {
            case 1:
                prompt = "点击填写";
                break;
            case 2:
                prompt = "点击填写";
                break;
        }

        if (filled) {
            prompt = prompt + "(必填)";
        }
        return prompt;
    }


    public void setIndex(int index) {
        this.index = index;
    }

    /**
     * Separate from viewIndex. It changes only through setIndex.
     */
    public int index;

    public void setVisible(int visibility){
        // Does nothing before addViewAt has inflated the view.
        if (view != null) {
            view.setVisibility(visibility);
        }
    }

    public void onEvent(String eventName, int code){

    }

}
