/*
 * Handles the server's reply to a new workflow submission. On result 1 it stores the returned
 * paramsMap on the activity as formData and opens ChooseWorkFlowUserActivity with request code
 * 111. The intent carries the approver and carbon-copy user ids, or empty ids plus flags saying
 * they must still be chosen. A result of -1 goes to CallUtils.release(). Any other result shows
 * the server's msg or a default failure text, and any exception while reading the JSON shows that
 * default too.
 */
package com.obnefen.zhcrm.module.crm.workprocess;

import android.content.Intent;

import com.obnefen.zhcrm.net.core.NetListener;
import com.obnefen.zhcrm.net.core.NetResponse;
import com.obnefen.zhcrm.utils.CallUtils;
import com.obnefen.zhcrm.utils.CommonUtils;

import org.json.JSONObject;

class AddWorkFlowCallback extends NetListener {
    final AddWorkFlowActivity activity;

    AddWorkFlowCallback(AddWorkFlowActivity activity) {
        this.activity=activity;
    }

    @Override
    public void netSuccess(NetResponse response) {
        try {
            JSONObject json = response.json;
            // getInt throws when result is missing or not a number, so such a reply ends in the
            // catch with the default message.
            int result = json.getInt("result");
            if (result == 1) {
                // If paramsMap is absent, formData becomes null and the optBoolean call below
                // throws, which is caught and reported as a failed submission.
                activity.formData = json.optJSONObject("paramsMap");
                Intent intent = new Intent(activity.getSelf(), ChooseWorkFlowUserActivity.class);
                // When CC targets must be chosen, an empty id string is sent with the flag so the
                // picker starts blank; otherwise the preset carbonCopyUserId is passed through
                // unchanged.
                if (activity.formData.optBoolean("isNeedCarbonCopyTarget")) {
                    intent.putExtra("cc_userids", "");
                    intent.putExtra("isNeedCarbonCopyTarget", true);
                } else {
                    intent.putExtra("cc_userids", activity.formData.optString("carbonCopyUserId"));
                }

                if (activity.formData.optBoolean("isNeedApproverTarget")) {
                    intent.putExtra("userids", "");
                    intent.putExtra("isNeedApproverTarget", true);
                } else {
                    intent.putExtra("userids", activity.formData.optString("nextUserId"));
                }
                intent.putExtra("isNeedVerify", activity.formData.optBoolean("isNeedVerify"));
                // The picker's result comes back to the activity's onActivityResult under request
                // code 111.
                activity.startActivityForResult(intent, 111);
            } else if (result == -1) {
                CallUtils.release();
            } else {
                CommonUtils.showInfoMsg(json.optString("msg", "提交失败,请稍后重试"));
            }
        } catch (Exception e) {
            CommonUtils.showInfoMsg("提交失败,请稍后重试");
            e.printStackTrace();

        }
    }
}
