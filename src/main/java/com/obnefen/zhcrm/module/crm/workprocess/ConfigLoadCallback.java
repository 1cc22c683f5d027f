/*
 * Loads the form configuration for starting a workflow and builds the input form. On success it
 * copies the task identifiers onto the activity and sets each field entry's flags. It moves
 * relation sub-form and product fields after all other fields, builds form items, and prepends an
 * editable name field prefilled from processName and the current time. It then numbers the items
 * and renders them through formHelper. A network failure, or any exception while parsing, shows a
 * toast and closes the screen.
 */
package com.obnefen.zhcrm.module.crm.workprocess;

import android.text.TextUtils;

import com.obnefen.zhcrm.config.AppLog;
import com.obnefen.zhcrm.module.crm.customobject.field.CustomFieldInput;
import com.obnefen.zhcrm.module.crm.customobject.field.FormItem;
import com.obnefen.zhcrm.net.core.NetListener;
import com.obnefen.zhcrm.net.core.NetResponse;
import com.obnefen.zhcrm.utils.CommonUtils;
import com.obnefen.zhcrm.utils.form.FormBuilder;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

class ConfigLoadCallback extends NetListener {

    private final AddWorkFlowActivity activity;

    ConfigLoadCallback(AddWorkFlowActivity activity) {
        this.activity = activity;
    }

    @Override
    public void netException(Throwable exception, String strMsg) {
        // The server's message is preferred; the fixed failure text is used only when strMsg is
        // null or empty.
        if (!TextUtils.isEmpty(strMsg)) {
            CommonUtils.showToastShort(activity.getSelf(), strMsg);
        } else {
            CommonUtils.showToastShort(activity.getSelf(), "获取配置信息失败！");
        }
        activity.finish();
    }

    @Override
    public void netSuccess(NetResponse response) {

        try {

            JSONObject json = response.json;
            System.out.print(json);
            activity.taskIdStr = json.optString("taskIdStr");
            activity.taskId = json.optString("taskId");
            // formHelper receives the task id before any items are set or rendered below.
            activity.formHelper.setTaskId(activity.taskId);
            activity.triggerOperate = json.optString("triggerOperate");
            AppLog.log("----- config info = " + json.toString());
            // getJSONArray throws when list is missing, which lands in the catch block and closes
            // the screen.
            activity.paramsArray = json.getJSONArray("list");
            List<JSONObject> subForms = new ArrayList<>();
            JSONArray ts = new JSONArray();
            for (int i = 0; i < activity.paramsArray.length(); i++) {
                JSONObject data = activity.paramsArray.optJSONObject(i);
                JSONArray subFormFields = data.optJSONArray("subFormFiledList");
                // A field counts as a sub-form when its filedType is FiledRelation and
                // subFormFiledList is non-empty. A positive isForms is kept. Otherwise isForms is
                // set to 1 and workFlowSpeal is set to 1.
                if (subFormFields != null && subFormFields.length() > 0 && "FiledRelation".equals(data.optString("filedType"))) {
                    //子表单字段添加
                    if (data.optInt("isForms") > 0) {
                        data.put("isForms", data.optInt("isForms"));
                    } else {
                        data.put("isForms", 1);
                        data.put("workFlowSpeal", 1);
                    }

                }
                //控制审批页面的字段是否可编辑状态
                if (data.optInt("isCanEdit") == 1) {
                    data.put("isEdit", 1);
                } else {
                    data.put("isEdit", 0);
                }

                // Example: fields [text a, FiledProduct p, text b, sub-form r] become [a, b, p,
                // r]. Order inside each group is kept.
                if ("FiledProduct".equals(data.optString("filedType")) || (subFormFields != null && subFormFields.length() > 0 && "FiledRelation".equals(data.optString("filedType")))) {
                    subForms.add(data);
                } else {
                    ts.put(data);
                }
            }
            for (int i = 0; i < subForms.size(); i++) {
                ts.put(subForms.get(i));
            }
            activity.paramsArray = ts;
            // buildFormItems reads the reordered paramsArray. A null result is replaced by an
            // empty list below.
            activity.fieldList = FormBuilder.buildFormItems(activity.relationObjectId, activity.processStatus, 0, activity.paramsArray, null, null, "");

            FormItem formItem = new CustomFieldInput("工作流名称", "processName", 0, 0, 50, true, true, false, "请输入");
            formItem.edited = true;

            Date date = new Date(); // 获得时间对象
            // The default value is processName, a dash, and twelve digits for year, month, day,
            // hour and minute in the device's default time zone.
            SimpleDateFormat dfdate = new SimpleDateFormat("yyyyMMddHHmm"); // 时间格式化
            String strDate = dfdate.format(date);
            ((CustomFieldInput) formItem).setValue(activity.processName + "-" + strDate);

            if (activity.fieldList == null) {
                activity.fieldList = new ArrayList<>();
            }
            // Inserting at 0 shifts every built item down one place, so indexes are assigned only
            // after this insert.
            activity.fieldList.add(0, formItem);

            for (int i = 0; i < activity.fieldList.size(); i++) {
                // Each index equals the item's list position, with 0 for the name field.
                activity.fieldList.get(i).index = i;
            }
            activity.formHelper.setItems(activity.fieldList);
            activity.formHelper.renderItems();
        } catch (Exception e) {
            e.printStackTrace();
            CommonUtils.showToastShort(activity.getSelf(), "数据错误！");
            activity.finish();
        }

    }
}
