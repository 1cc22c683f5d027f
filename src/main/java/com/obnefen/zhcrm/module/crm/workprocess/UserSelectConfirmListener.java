/*
 * Confirms the user picker. It returns the approver ids as userids and the carbon-copy ids as
 * cc_userids with RESULT_OK and closes the screen. If an approver is required and none is chosen,
 * it only shows a toast and stays open.
 */
package com.obnefen.zhcrm.module.crm.workprocess;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import com.obnefen.zhcrm.utils.CommonUtils;

class UserSelectConfirmListener implements View.OnClickListener {

    private final ChooseWorkFlowUserActivity activity;

    UserSelectConfirmListener(ChooseWorkFlowUserActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent();
        if (activity.isNeedApproverTarget &&
                TextUtils.isEmpty(activity.approvalUserFragment.getCcIds())) {
            CommonUtils.showToast((Context) activity.getSelf(), (CharSequence) "请选择审批人");
        } else {
            intent.putExtra("userids", activity.approvalUserFragment.getCcIds());
            intent.putExtra("cc_userids", activity.ccUserFragment.getCcIds());
            activity.setResult(Activity.RESULT_OK, intent);
            activity.finish();
        }
    }
}
