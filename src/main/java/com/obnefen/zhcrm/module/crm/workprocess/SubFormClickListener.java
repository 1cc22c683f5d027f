/*
 * Opens the add screen for a sub-form record on click. It joins the filedName of each
 * subFormsValue entry of the source object with commas and adds relation extras naming the source
 * as parent. These go to FormField.createFieldWithParams together with the source object id, the
 * target's object and data ids, and the SUB_FORM_ADD API.
 */
package com.obnefen.zhcrm.module.crm.workprocess;

import android.content.Intent;
import android.view.View;

import com.obnefen.zhcrm.config.ApiConfig;
import com.obnefen.zhcrm.module.crm.customobject.activity.AddActivity;
import com.obnefen.zhcrm.module.crm.customobject.field.FormField;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 子表单点击跳转
 */
class SubFormClickListener implements View.OnClickListener {

    private final JSONObject sourceObject;
    private final JSONObject targetObject;
    private final WorkProcessDetailActictivity activity;

    SubFormClickListener(WorkProcessDetailActictivity activity, JSONObject sourceObject, JSONObject targetObject) {
        this.activity = activity;
        this.sourceObject = sourceObject;
        this.targetObject = targetObject;
    }

    @Override
    public void onClick(View v) {
        HashMap<String, String> extra = new HashMap<>();
        JSONArray array = sourceObject.optJSONArray("subFormsValue");
        StringBuilder builder = new StringBuilder();
        // Example: entries with filedName a, b and c give a,b,c; no comma follows the last entry.
        // A missing or empty array gives an empty string.
        if (array != null && array.length() > 0) {
            for (int j = 0; j < array.length(); j++) {
                builder.append(array.optJSONObject(j).optString("filedName"));
                if (array.length() - 1 != j) {
                    builder.append(",");
                }
            }
        }
        extra.put("filedName", builder.toString());
        extra.put("isRelation", "1");
        // The parent is identified by the source's linkObjectId and dataId and sent with
        // isRelation set to 1.
        extra.put("superObjectId", sourceObject.optString("linkObjectId"));
        extra.put("superDataId", sourceObject.optString("dataId"));
        Intent intent = new Intent(activity.getSelf(), AddActivity.class);
        intent.putExtra("AddLayoutBuilder", FormField.createFieldWithParams(
                sourceObject.optString("objectId"),
                targetObject.optString("objectId"),
                targetObject.optString("dataId"),
                false,
                ApiConfig.SUB_FORM_ADD,
                extra
        ));
        activity.startActivity(intent);
    }
}
