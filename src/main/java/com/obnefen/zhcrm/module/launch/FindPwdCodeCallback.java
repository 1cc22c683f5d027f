/*
 * Handles the reply to a verification code request from FindPwdActivity_v2. Every failure path
 * (network exception, empty body, bad JSON or result 0) cancels the activity's countdown so the
 * user can request again. Result 1 leaves the countdown running.
 */
package com.obnefen.zhcrm.module.launch;

import android.text.TextUtils;

import com.obnefen.zhcrm.R;
import com.obnefen.zhcrm.net.core.NetListener;
import com.obnefen.zhcrm.net.core.NetResponse;
import com.obnefen.zhcrm.utils.CommonUtils;
import com.obnefen.zhcrm.utils.prefs.UserPreferences;

import org.json.JSONException;
import org.json.JSONObject;

class FindPwdCodeCallback extends NetListener {

    final FindPwdActivity_v2 activity;

    FindPwdCodeCallback(final FindPwdActivity_v2 activity) {
        this.activity = activity;
    }

    @Override
    public void netException(Throwable t, String strMsg) {
        activity.cancelCountdown();// 重置数据
        CommonUtils.showToastFromResource(activity, R.string.code_error);
    }

    @Override
    public void netSuccess(NetResponse response) {
        String result = response.text;
        if (TextUtils.isEmpty(result)) { // 服务器返回数据出错
            activity.cancelCountdown();// 重置数据
            CommonUtils.showToastFromResource(activity, R.string.code_error);
        } else {
            try {
                JSONObject resultjs = new JSONObject(result);
                switch ((Integer) resultjs.get("result")) {
                case 0:// 获取验证码失败
                    activity.cancelCountdown();// 重置数据
                    CommonUtils.showInfoMsg((String) resultjs.get("msg"));
                    break;
                case 1:// 验证码已发送
                    // Code type 10 is stored only in the find-password flow; when changingPassword
                    // is true, the stored type stays as it was.
                    if (!activity.changingPassword) {
                        UserPreferences.setCodeType(10);// 验证码类型
                    }
                    // The server's message is shown with a duration argument of 3.
                    CommonUtils.showInfoMsgDuration((String) resultjs.get("msg"), 3);
                    break;
                // Other result codes neither reset the countdown nor show anything.
                default:
                    break;
                }
            } catch (JSONException e) {
                e.printStackTrace();
                activity.cancelCountdown();// 重置数据
                CommonUtils.showToastFromResource(activity, R.string.code_error);
            }
        }
    }
}
