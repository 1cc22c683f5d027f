/*
 * Handles a tap in the subtype list that CustomObjectLauncher.launchByType shows, by looking up
 * the chosen subtype's flows in ObjectConfigCache. Depending on how many flows exist, it opens the
 * add screen directly, shows a toast, or opens a second list. That second list's
 * SubOptionClickListener reads this object's fields to finish the launch.
 */
package com.obnefen.zhcrm.module.crm.customobject.config;

import android.content.DialogInterface;

import com.obnefen.zhcrm.app.JYApplication;
import com.obnefen.zhcrm.utils.CommonUtils;

import java.util.ArrayList;

final class ObjectTypeClickListener implements DialogInterface.OnClickListener {
    final String[] options;
    final String objectId;
    /**
     * Receives launchByType's objectAll and forwards it as startAddRecord's objectActual.
     */
    final String subObjectId;
    /**
     * Raw list holding the sendFields given to launchByType, passed unchanged to startAddRecord.
     */
    final ArrayList fieldGroups;
    final boolean publicOnly;

    ObjectTypeClickListener(String[] options, String objectId, String subObjectId, ArrayList fieldGroups, boolean publicOnly) {
        this.options = options;
        this.objectId = objectId;
        this.subObjectId = subObjectId;
        this.fieldGroups = fieldGroups;
        this.publicOnly = publicOnly;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // which is the tapped row, and it indexes options at the same position as the shown
        // titles.
        String[] subOptions = ObjectConfigCache.getSubTypeFlowNames(options[which]);
        if (subOptions == null) {
            // For object 1, a subtype without flows cannot proceed, and a toast asks the user to
            // have an administrator set an approval flow. Other objects open with no flow id.
            if ("1".equals(objectId)) {
                CommonUtils.showToastShort(JYApplication.getInstance().currentContext, "请联系管理员设置审批流程");
            } else {
                CustomObjectLauncher.startAddRecord(objectId, options[which], null, subObjectId, fieldGroups, publicOnly);
                dialog.dismiss();
            }
        } else {
            String[] flowIds = ObjectConfigCache.getSubTypeFlowIds(options[which]);
            if (flowIds == null || flowIds.length == 0) {
                CommonUtils.showToastShort(JYApplication.getInstance().currentContext, "获取不到操作");
            } else if (flowIds.length == 1) {
                CustomObjectLauncher.startAddRecord(objectId, options[which], flowIds[0], subObjectId, fieldGroups, publicOnly);
            } else {
                // Object 1 titles the second dialog as a choice of process and other objects as a
                // choice of type; both titles use the subtype's title.
                String question = "1".equals(objectId) ? "请选择" + ObjectConfigCache.getTitleOf(objectId, options[which]) + "流程" : "请选择" + ObjectConfigCache.getTitleOf(objectId, options[which]) + "类型";
                DialogInterface.OnClickListener l = new SubOptionClickListener(this, which, flowIds);
                CommonUtils.buildListDialog(JYApplication.getInstance().currentContext, question, subOptions, l).show();
            }
        }
    }
}
