/*
 * Adds one more sub-form block to a group when clicked. The field template comes from the group's
 * subFormFiledList, or else from the first row of its saved subFormsValue with every value
 * blanked; with no usable template nothing is added. A new block takes the next subNum as its
 * index and map key, is registered in subViews and visibleSubViews, marked as added and rendered
 * into the group layout.
 */
package com.obnefen.zhcrm.module.crm.customobject.field;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.obnefen.zhcrm.config.AppLog;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class SubFormAddListener implements View.OnClickListener {
    final FormGroupView owner;
    final Context context;
    SubFormAddListener(FormGroupView owner, Context context) { this.owner = owner; this.context = context; }
    @Override
    public void onClick(View v) {
        //添加子表单
        SubFormBlock subFormBlock = null;
        String subJson = "";
        if (!TextUtils.isEmpty(owner.bizObjectId.optString("subFormFiledList"))) {
            subJson = owner.bizObjectId.optString("subFormFiledList");
        } else if (owner.bizObjectId != null && !TextUtils.isEmpty(owner.bizObjectId.optString("subFormsValue"))) {
            try {
                JSONArray subFormValueArray = new JSONArray(owner.bizObjectId.optString("subFormsValue"));
                // Only the first saved row is used as the template; malformed JSON is logged and
                // leaves subJson empty, so no block is created.
                JSONArray subListArray = subFormValueArray.getJSONArray(0);
                for (int i = 0; i < subListArray.length(); i++) {
                    JSONObject item = (JSONObject) subListArray.get(i);
                    item.put("value", "");
                }
                subJson = subListArray.toString();
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
        if (!TextUtils.isEmpty(subJson) && !subJson.equals("[]")) {
            // Incremented first so the new number is both the block's index and its key in both
            // maps; DeleteConfirmListener removes the block from subViews by that same index.
            owner.subNum++;

            // Arguments follow the SubFormBlock constructor order: the object's isForms becomes
            // deleteMode, the group's index becomes formId, objectId the default value and
            // sharedValues the dataNames.
            subFormBlock = new SubFormBlock(subJson, owner.bizObjectId.optString("filedLableName"),
                    owner.bizObjectId.optInt("isForms"), owner.subNum, owner.index, owner.objectId, owner.sharedValues, owner.isForms);
        }

        if (subFormBlock != null) {
            subFormBlock.suffix = owner.suffix;
            // An added block's header is hidden by a later onRefresh.
            subFormBlock.setAdded(true);
            owner.subViews.put(owner.subNum, subFormBlock);
            owner.visibleSubViews.put(owner.subNum, subFormBlock);
            AppLog.e("点击添加子表单", owner.labelName + "===" + owner.subNum);
            subFormBlock.render(owner.groupLayout, (Activity) context, owner.subViews);
        }


        //isForms 为 1 时隐藏该布局
        if (owner.bizObjectId.optInt("isForms") == 1) {
            owner.basicLayout.setVisibility(View.GONE);
        }
    }
}
