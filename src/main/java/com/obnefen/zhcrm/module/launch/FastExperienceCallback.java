/*
 * Handles the server reply to a fast-experience verification code request from
 * FastExperienceActivity. A reply with result 1 saves the code type, the send time and the mobile
 * number in UserPreferences. It then either opens a fresh FastExperienceActivity for the next step
 * or re-runs view injection on the current one, depending on openNext. Any other result shows the
 * server's msg, and only netSuccess is overridden here.
 */
package com.obnefen.zhcrm.module.launch;

import android.content.Intent;
import android.text.TextUtils;

import com.obnefen.zhcrm.net.core.NetListener;
import com.obnefen.zhcrm.net.core.NetResponse;
import com.obnefen.zhcrm.utils.CommonUtils;
import com.obnefen.zhcrm.utils.prefs.UserPreferences;

import org.json.JSONException;
import org.json.JSONObject;

class FastExperienceCallback extends NetListener {

    final FastExperienceActivity activity;
    /**
     * True moves on to a new screen that carries the number; false keeps the user on the same
     * activity.
     */
    final boolean openNext;

    FastExperienceCallback(final FastExperienceActivity activity, boolean openNext) {
        this.activity = activity;
        this.openNext = openNext;
    }

    @Override
    public void netSuccess(NetResponse response) {
        // 解析服务器返回数据
        try {
            if (!TextUtils.isEmpty(response.text)) {
                JSONObject resultjs = new JSONObject(response.text);
                if (resultjs.optInt("result") == 1) {
                    UserPreferences.setCodeType(14);
                    // 记录发送验证码成功的时间
                    UserPreferences.setCaptchaSuccessTime(System.currentTimeMillis());
                    // The number kept in activity.mobile wins, and the edit box text is used only
                    // when it is empty; the intent extra below follows the same rule.
                    UserPreferences.setMobile(TextUtils.isEmpty(activity.mobile) ? activity.ed_mobileOrCode.getText()
                            .toString() : activity.mobile);
                    // 启动到第二页界面
                    if (openNext) {
                        Intent intent = new Intent(activity, FastExperienceActivity.class);
                        // 将手机号传输过去
                        intent.putExtra("mobile",
                                TextUtils.isEmpty(activity.mobile) ? activity.ed_mobileOrCode.getText().toString()
                                        : activity.mobile);
                        intent.putExtra("type", 11);
                        activity.startActivity(intent);
                    } else {
                        activity.injectAnnotations();
                    }
                } else {
                    CommonUtils.showToast(activity.getSelf(), resultjs.optString("msg"));
                }
            }
        } catch (JSONException e) {
            // A malformed body is only logged, so the user sees no message in that case.
            e.printStackTrace();
        }
    }
}
