/*
 * Handles the server's reply to a workflow rejection. The server's msg is toasted first, whatever
 * the result. Result 1 then returns RESULT_OK to the caller and closes WorkFlowRejectActivity. -1
 * calls CallUtils.release(), and any other code also shows msg, or a default failure text, as an
 * info message.
 */
package com.obnefen.zhcrm.module.crm.workprocess;

import android.app.Activity;

import com.obnefen.zhcrm.net.core.NetListener;
import com.obnefen.zhcrm.net.core.NetResponse;
import com.obnefen.zhcrm.utils.CallUtils;
import com.obnefen.zhcrm.utils.CommonUtils;

import org.json.JSONObject;

class WorkFlowRejectCallback extends NetListener {
    final WorkFlowRejectActivity activity;

    WorkFlowRejectCallback(WorkFlowRejectActivity activity) {
        this.activity=activity;
    }

    @Override
    public void netSuccess(NetResponse response) {
        try {
            JSONObject json = response.json;
            int result = json.getInt("result");
            // Runs before the branch, so for a result other than 1 or -1 the message appears both
            // as a toast and as an info message.
            CommonUtils.showToast(activity.getSelf(), json.optString("msg"));
            if (result == 1) {
                activity.setResult(Activity.RESULT_OK);
                activity.finish();
            } else if (result == -1) {
                CallUtils.release();
            } else {
                CommonUtils.showInfoMsg(json.optString("msg", "提交失败,请稍后重试"));
            }
        } catch (Exception e) {
            // A missing or non-integer result field reaches this point through getInt.
            CommonUtils.showInfoMsg("提交失败,请稍后重试");
            e.printStackTrace();
        }
    }
}
