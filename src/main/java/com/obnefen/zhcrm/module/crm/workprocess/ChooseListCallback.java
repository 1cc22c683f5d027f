/*
 * Fills the chooser list from the reply's list array. When the activity carries an objectId, it
 * narrows the list to the matching top-level business entry. Without a subObjectId it collects
 * that entry's type entries; with one, it collects the workflows of the matching type. Along the
 * way it sets chooseType, the business ids, the type name and the title. Without an objectId every
 * top-level entry is listed. An empty result shows a toast and closes the screen; otherwise the
 * adapter is refreshed.
 */
package com.obnefen.zhcrm.module.crm.workprocess;

import android.content.Context;
import android.text.TextUtils;

import com.obnefen.zhcrm.net.core.NetListener;
import com.obnefen.zhcrm.net.core.NetResponse;
import com.obnefen.zhcrm.utils.CommonUtils;

import org.json.JSONArray;
import org.json.JSONObject;

class ChooseListCallback extends NetListener {
    private final ChooseCrmActivity activity;

    ChooseListCallback(ChooseCrmActivity activity) {
        this.activity = activity;
    }

    @Override
    public void netSuccess(NetResponse response) {
        JSONObject json = response.json;
        JSONArray array = json.optJSONArray("list");

        // Example: objectId A with no subObjectId gives the type entries of business A at the
        // business-type level. objectId A with subObjectId T gives the workflows of type T under A
        // at the workflow level.
        if (!TextUtils.isEmpty(activity.objectId)) {
            for (int i = 0; i < array.length(); i++) {
                JSONObject object = array.optJSONObject(i);
                object.optString("businessObjectId");
                //一级模块
                if (activity.objectId.equals(object.optString("businessObjectId"))) {
                    if (object.optJSONArray("typeArray") != null && object.optJSONArray("typeArray").length() > 0) {

                        for (int j = 0; j < object.optJSONArray("typeArray").length(); j++) {
                            JSONObject typeItem = object.optJSONArray("typeArray").optJSONObject(j);

                            if (typeItem != null && typeItem.length() > 0) {
                                // Every non-empty type entry is added here. chooseType and the
                                // business fields are rewritten on each pass, always with the same
                                // values.
                                if (TextUtils.isEmpty(activity.subObjectId)) {
                                    //从一级模块发起
                                    activity.chooseType = activity.businessChooseType;
                                    activity.businessTypeName = object.optString("businessName");
                                    activity.businessObjectId = object.optString("businessObjectId");
                                    //二级模块
                                    activity.items.add(typeItem);
                                } else {
                                    // Only the type whose businessObjectTypeId equals subObjectId
                                    // and that has at least one workflow is used; its workflows
                                    // become the rows.
                                    if (activity.subObjectId.equals(typeItem.optString("businessObjectTypeId"))) {
                                        JSONArray workflows = typeItem.optJSONArray("workflowArray");

                                        if (workflows != null && workflows.length() > 0) {
                                            activity.chooseType = activity.workflowChooseType;

                                            activity.businessObjectId = object.optString("businessObjectId");
                                            activity.businessObjectTypeId = typeItem.optString("businessObjectTypeId");
                                            activity.businessTypeName = typeItem.optString("businessTypeName");

                                            for (int k = 0; k < workflows.length(); k++) {
                                                JSONObject workflow = workflows.optJSONObject(k);
                                                //工作流

                                                activity.items.add(workflow);

                                            }
                                            activity.titleFragment.setTitle(typeItem.optString("businessTypeName"));
                                            // This break leaves the type loop once the workflows
                                            // are added. Execution then reaches the setTitle
                                            // below, so the title finally shown is the business
                                            // name.
                                            break;
                                        }
                                    }

                                }

                            }

                        }
                        activity.titleFragment.setTitle(object.optString("businessName"));
                        // Stops at the first business entry whose id matches objectId.
                        break;
                    }
                }
            }
        } else {
            for (int i = 0; i < array.length(); i++) {
                JSONObject object = array.optJSONObject(i);
                activity.items.add(object);
            }
        }

        // Reached with no rows when no entry matched, when the matched type has no workflows, or
        // when the server list is empty. The screen then closes with a no-workflow toast instead
        // of showing an empty list.
        if (activity.items != null && activity.items.size() == 0) {
            CommonUtils.showToast((Context) activity.getSelf(), (CharSequence) "暂无工作流");
            activity.finish();
            return;
        }

        // The activity's own items list is passed, the same list this callback has been appending
        // to.
        activity.adapter.refreshList(activity.items);
    }
}
