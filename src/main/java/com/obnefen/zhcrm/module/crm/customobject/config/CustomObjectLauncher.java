/*
 * Opens the right add-record screen for a custom object id, working out its subtype and workflow
 * first. The public entry points lead into launchByType, which handles a few fixed ids directly.
 * For other ids it reads subtypes and their flows from ObjectConfigCache, then either opens the
 * record at once or shows a list dialog whose ObjectTypeClickListener, and then
 * SubOptionClickListener, call back into startAddRecord. startAddRecord builds the FormField,
 * picks the activity and starts it for result with request code 400, except for workflow-marked
 * objects, which open ChooseCrmActivity. All screens and dialogs use the current context and
 * activity held by JYApplication.
 */
package com.obnefen.zhcrm.module.crm.customobject.config;

import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;

import com.obnefen.zhcrm.app.JYApplication;
import com.obnefen.zhcrm.module.crm.customobject.field.FormField;
import com.obnefen.zhcrm.module.crm.customobject.model.SelectOption;
import com.obnefen.zhcrm.module.crm.option.AddCrmActivity;
import com.obnefen.zhcrm.module.crm.option.AddCustomerActivity;
import com.obnefen.zhcrm.module.crm.workprocess.ChooseCrmActivity;
import com.obnefen.zhcrm.module.work.option.AddWorkActivity;
import com.obnefen.zhcrm.module.work.track.OutSideSignActivity;
import com.obnefen.zhcrm.utils.CommonUtils;

import java.util.ArrayList;
import java.util.HashMap;

public class CustomObjectLauncher {

    /**
     * Shortcut that passes no field group and publicOnly false.
     */
    public static void launchByObjectId(String objectId) {
        launchWithFields(objectId, null, null);
    }

    public static void launchWithFields(String objectId, String objectName, ArrayList<SelectOption> sendFields) {
        launchByType(objectId, objectName, sendFields, false);
    }

    /**
     * Starts AddWorkActivity for a workflow and passes the visit plan id as an extra. sendFields
     * is attached under objectName only when objectName is non-empty; otherwise no field groups
     * are sent.
     */
    public static void startWorkWithVisitPlan(String workflowId, String objectName, ArrayList<SelectOption> sendFields, String visitPlanId) {
        HashMap<String, ArrayList<SelectOption>> fieldGroups = null;
        if (!TextUtils.isEmpty(objectName)) {
            fieldGroups = new HashMap<>();
            fieldGroups.put(objectName, sendFields);
        }
        FormField builder = FormField.createNewWithChoices(workflowId, null, null, fieldGroups);
        Intent intent = new Intent(JYApplication.getInstance().currentContext, AddWorkActivity.class);
        intent.putExtra("AddLayoutBuilder", builder);
        intent.putExtra("visitPlanId", visitPlanId);
        JYApplication.getInstance().currentActivity.startActivityForResult(intent, 400);
    }

    public static void launchByType(String objectId, String objectAll, ArrayList<SelectOption> sendFields, boolean publicOnly) {
        // Ids -1 and -2 open the add form with no subtype, flow or preset fields.
        if ("-1".equals(objectId) || "-2".equals(objectId)) {
            startAddRecord(objectId, null, null, null, null, publicOnly);
            return;
        }
        // Id 10 also skips the subtype lookup, but it keeps objectAll and sendFields.
        if ("10".equals(objectId)) {
            startAddRecord(objectId, null, null, objectAll, sendFields, publicOnly);
            return;
        }
        // Id -3 opens OutSideSignActivity instead of an add form.
        if ("-3".equals(objectId)) {
            Intent intent = new Intent(JYApplication.getInstance().currentContext, OutSideSignActivity.class);
            intent.putExtra("objectId", objectId);
            JYApplication.getInstance().currentActivity.startActivityForResult(intent, 400);
            return;
        }
        String question = "请选择" + ObjectConfigCache.getTitle(objectId) + "类型";
        String[] options = ObjectConfigCache.getSubTypes(objectId);
        // When no subtypes are cached, ids 4, 7 and 8 still open without a subtype. Any other id
        // shows a toast asking the user to retry while configuration syncs.
        if (options == null || options.length == 0) {
            if ("4".equals(objectId) || "7".equals(objectId) || "8".equals(objectId)) {
                startAddRecord(objectId, null, null, objectAll, sendFields, publicOnly);
            } else {
                CommonUtils.showToastShort(JYApplication.getInstance().currentContext, "正在同步配置,请稍后重试!");
            }
            return;
        }
        String[] optionTitles = new String[options.length];
        for (int i = 0; i < options.length; i++) {
            optionTitles[i] = ObjectConfigCache.getTitleOf(objectId, options[i]);
        }
        // A single subtype skips the dialog when it has no flow names or exactly one flow id. A
        // single subtype with several flows, or two or more subtypes, falls through to the choice
        // dialog.
        if (optionTitles.length == 1) {
            if (ObjectConfigCache.getSubTypeFlowNames(options[0]) == null) {
                startAddRecord(objectId, options[0], null, objectAll, sendFields, publicOnly);
                return;
            }
            String[] flowIds = ObjectConfigCache.getSubTypeFlowIds(options[0]);
            if (flowIds.length == 1) {
                startAddRecord(objectId, options[0], flowIds[0], objectAll, sendFields, publicOnly);
                return;
            }
        }
        // options holds subtype ids and optionTitles holds their titles at the same positions, so
        // the listener can map the tapped row back to an id.
        DialogInterface.OnClickListener clickListener = new ObjectTypeClickListener(options, objectId, objectAll, sendFields, publicOnly);
        CommonUtils.buildListDialog(JYApplication.getInstance().currentContext, question, optionTitles, clickListener).show();
    }

    /**
     * Callers pass the chosen subtype id as objectAll, the chosen flow id as objectName, and the
     * key for sendFields as objectActual.
     */
    public static void startAddRecord(String objectId, String objectAll, String objectName, String objectActual,
                                      ArrayList<SelectOption> sendFields, boolean publicOnly) {
        // The workflow mark is checked on the subtype first and on the object itself second; if
        // either is 1, the launch is diverted.
        int workflow = ObjectConfigCache.getSubTypeWorkflowMark(objectId, objectAll);
        // flagged objects go through ChooseCrmActivity instead of the add form
        if (workflow == 1 || ObjectConfigCache.getWorkflowMark(objectId) == 1) {
            Intent intent = new Intent(JYApplication.getInstance().currentContext, ChooseCrmActivity.class);
            intent.putExtra("objectId", objectId);
            if (!TextUtils.isEmpty(objectAll)) {
                intent.putExtra("subObjectId", objectAll);
            }
            // Started with startActivity from the current context, so no result comes back under
            // request code 400.
            JYApplication.getInstance().currentContext.startActivity(intent);
            return;
        }
        HashMap<String, ArrayList<SelectOption>> fieldGroups = null;
        if (!TextUtils.isEmpty(objectActual)) {
            fieldGroups = new HashMap<>();
            fieldGroups.put(objectActual, sendFields);
        }
        FormField builder = FormField.createNewWithChoices(objectId, objectAll, objectName, fieldGroups);
        // A public-only launch makes the form read-only and adds isPublic=1 to its extra params.
        if (publicOnly) {
            builder.setReadOnly();
            builder.putExtraParam("isPublic", "1");
        }


        Intent intent;
        int displayMode = builder.getDisplayMode();
        // Display mode 0 opens AddCrmActivity; any other mode opens AddWorkActivity.
        if (displayMode == 0) {
            intent = new Intent(JYApplication.getInstance().currentContext, AddCrmActivity.class);
        } else {
            intent = new Intent(JYApplication.getInstance().currentContext, AddWorkActivity.class);
        }
        // Object 5 replaces that choice with AddCustomerActivity, but only when the launch is not
        // public-only. A public-only object 5 keeps the activity chosen by display mode.
        if ("5".equals(objectId) && !publicOnly) {
            intent = new Intent(JYApplication.getInstance().currentContext, AddCustomerActivity.class);

        }

        // The FormField travels under the extra key AddLayoutBuilder, the same key
        // startWorkWithVisitPlan uses for AddWorkActivity.
        intent.putExtra("AddLayoutBuilder", builder);
        JYApplication.getInstance().currentActivity.startActivityForResult(intent, 400);
    }


}
