/*
 * Decides what the carbon-copy step does on click. It either submits the reject directly or opens
 * ChooseWorkFlowUserActivity with the current carbon-copy ids and the required flag, using request
 * code 5000.
 */
package com.obnefen.zhcrm.module.crm.workprocess;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

/**
 * 是否需选择抄送人
 */
class RejectCarbonCopyClickListener implements View.OnClickListener {

    final WorkFlowRejectActivity activity;

    RejectCarbonCopyClickListener(WorkFlowRejectActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // isNeedCarbonCopyTarget false with an empty carbonCopyUserId still passes, because "" is
        // not "-1", so the reject is submitted at once. When the flag is true, the picker opens.
        if (!activity.rejectInfo.optBoolean("isNeedCarbonCopyTarget")
                && (!TextUtils.isEmpty(activity.rejectInfo.optString("carbonCopyUserId"))
                || !"-1".equals(activity.rejectInfo.optString("carbonCopyUserId")))) {
            activity.submitReject();//直接提交
            return;
        }
        Intent intent = new Intent(activity.getSelf(), ChooseWorkFlowUserActivity.class);
        intent.putExtra("cc_userids", activity.rejectInfo.optString("carbonCopyUserId"));
        intent.putExtra("isNeedCarbonCopyTarget", activity.rejectInfo.optBoolean("isNeedCarbonCopyTarget"));
        activity.startActivityForResult(intent, 5000);
    }

}
