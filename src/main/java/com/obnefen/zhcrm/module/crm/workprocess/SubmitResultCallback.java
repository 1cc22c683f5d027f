/*
 * Handles the reply to submitting a new workflow. The server's msg is toasted first. Result 1
 * sends two local refresh broadcasts and closes the screen with RESULT_OK; -1 calls
 * CallUtils.release; any other value shows an info message.
 */
package com.obnefen.zhcrm.module.crm.workprocess;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.obnefen.zhcrm.net.core.NetListener;
import com.obnefen.zhcrm.net.core.NetResponse;
import com.obnefen.zhcrm.utils.CallUtils;
import com.obnefen.zhcrm.utils.CommonUtils;

import org.json.JSONObject;

class SubmitResultCallback extends NetListener {

    private final AddWorkFlowActivity activity;

    SubmitResultCallback(AddWorkFlowActivity activity) {
        this.activity = activity;
    }

    @Override
    public void netSuccess(NetResponse response) {
        try {
            JSONObject json = response.json;
            // getInt throws when result is missing or not numeric. The catch block then shows the
            // generic failure text, and the msg toast is skipped.
            int result = json.getInt("result");
            CommonUtils.showToast((Context) activity.getSelf(), (CharSequence) json.optString("msg"));
            if (result == 1)//success
            {
                activity.setResult(Activity.RESULT_OK);
                activity.sendLocalBroadcast(new Intent("DATALIST_REFRESH"));
                activity.sendLocalBroadcast(new Intent("action.workflowListView.refresh"));
                activity.finish();
            } else if (result == -1)
            {
                CallUtils.release();
            } else {
                // The fixed text is used only when msg is absent from the reply.
                String errorMsg = json.optString("msg", "提交失败,请稍后重试");
                CommonUtils.showInfoMsg((CharSequence) errorMsg);
            }
        } catch (Exception e) {
            CommonUtils.showInfoMsg((CharSequence) "提交失败,请稍后重试");
            e.printStackTrace();
        }
    }
}
