/*
 * Handles the server reply to an approval submit made from the approver-choice screen. A reply
 * whose result is 1 toasts success, returns RESULT_OK and closes that screen. Any other reply
 * leaves the screen open and shows the server's message, and a transport error also shows a fixed
 * error toast.
 */
package com.obnefen.zhcrm.module.work.main;

import android.app.Activity;

import com.obnefen.zhcrm.R;
import com.obnefen.zhcrm.config.core.http.callback.DialogErrorCallback;
import com.obnefen.zhcrm.utils.CommonUtils;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

class ApprovalSubmitCallback extends DialogErrorCallback {

    final ChooseApprvoalActivity activity;

    ApprovalSubmitCallback(ChooseApprvoalActivity activity, String waitingStr) {
        super(waitingStr);
        this.activity = activity;
    }

    @Override
    public void onSuccess(String json, Call call, Response response) {
        // an unparsable response is handled as a failed submit
        JSONObject resultObj = new JSONObject();

        try {
            resultObj = new JSONObject(json);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Success needs result to be exactly 1. optInt gives 0 for a missing key, so an empty or
        // malformed reply takes the else branch.
        if (resultObj.optInt("result") == 1) {
            CommonUtils.showToastShort(activity.getSelf(), "发送成功");
            activity.setResult(Activity.RESULT_OK);
            activity.finish();
        } else {
            CommonUtils.showInfoMsg(resultObj.optString("msg", "提交失败,请稍后重试"));
        }

    }

    @Override
    public void onError(Call call, Response response, Exception e) {
        super.onError(call, response, e);
        CommonUtils.showToast(activity.getSelf(), activity.getString(R.string.String_work_error_tip));
    }

}
