/*
 * Handles the form submission response. The loading dialog is closed on both the error and the
 * success path. The result code then decides whether the form closes as OK, the call helper is
 * released, or an error message is shown.
 */
package com.obnefen.zhcrm.module.crm.customobject.activity;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.obnefen.zhcrm.net.core.NetListener;
import com.obnefen.zhcrm.net.core.NetResponse;
import com.obnefen.zhcrm.utils.CallUtils;
import com.obnefen.zhcrm.utils.CommonUtils;

import org.json.JSONObject;

class SubmitCallback extends NetListener {

    final AddObjectActivity activity;

    SubmitCallback(AddObjectActivity activity) {
        this.activity = activity;
    }

    @Override
    public void netException(Throwable throwable, String errorMsg) {
        super.netException(throwable, errorMsg);
        activity.loadingDialog.dismiss( );
    }

    @Override
    public void netSuccess(NetResponse response) {
        activity.loadingDialog.dismiss( );
        try {
            JSONObject json = response.json;
            // A result of 1 is success, -1 calls CallUtils.release, and any other value shows the
            // server's msg or a generic retry text. A missing result throws and ends in the same
            // generic message.
            int result = json.getInt("result");
            if (result == 1) {
                String data = json.optString("msg");

                // An empty msg is replaced with a generic success text.
                CommonUtils.showToast((Context) activity.getSelf( ), TextUtils.isEmpty(data) ? "操作成功" : (CharSequence) data);
                activity.setResult(Activity.RESULT_OK);
                activity.finish( );

            } else if (result == -1) {

                CallUtils.release( );
            } else {
                CommonUtils.showInfoMsg(json.optString("msg", "提交失败,请稍后重试"));
            }
        } catch (Exception e) {
            CommonUtils.showInfoMsg("提交失败,请稍后重试");
            e.printStackTrace( );
        }
    }
}
