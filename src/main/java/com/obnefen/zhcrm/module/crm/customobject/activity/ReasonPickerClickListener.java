/*
 * Shows a list dialog of the loaded reasons, and ReasonSelectListener writes the choice back. When
 * the reasons array is null or empty, a message telling the user to contact the administrator is
 * shown instead.
 */
package com.obnefen.zhcrm.module.crm.customobject.activity;

import android.view.View;

import com.obnefen.zhcrm.app.JYApplication;
import com.obnefen.zhcrm.utils.CommonUtils;

class ReasonPickerClickListener implements View.OnClickListener {
    final BackPoolReseanActivity activity;

    ReasonPickerClickListener(BackPoolReseanActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        if (activity.reasons == null || activity.reasons.length < 1) {
            CommonUtils.showInfoMsg("请联系管理员，没有退回理由可选");
            return;
        }
        CommonUtils.buildListDialog(JYApplication.getInstance().currentContext, "选择理由", activity.reasons, new ReasonSelectListener(this)).show( );

    }
}
