/*
 * Handles the server reply to a login request. An empty body shows a service-error toast.
 * Otherwise the same text is parsed twice: into UserInfo for the result code and as a JSONObject
 * for the message. Code 0 shows the server message. Code 1 saves the user, announces the login,
 * opens the home screen and closes this one. Other codes do nothing, and any parse error shows a
 * timeout message.
 */
package com.obnefen.zhcrm.module.launch;

import android.content.Intent;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.obnefen.zhcrm.R;
import com.obnefen.zhcrm.bean.UserInfo;
import com.obnefen.zhcrm.module.main.HomeActivity_v5;
import com.obnefen.zhcrm.net.core.NetListener;
import com.obnefen.zhcrm.net.core.NetResponse;
import com.obnefen.zhcrm.utils.CommonUtils;
import com.obnefen.zhcrm.utils.prefs.UserPreferences;

import org.json.JSONObject;

class LoginSuccessCallback extends NetListener {
    /**
     * Held so the callback can show toasts, reach the application, send the broadcast and start or
     * finish screens.
     */
    final LoginActivity_v2 activity;
    final String phone;

    LoginSuccessCallback(final LoginActivity_v2 activity, String phone) {
        this.activity = activity;
        this.phone = phone;
    }

    @Override
    public void netSuccess(NetResponse response) {
        String result = response.text;
        if (TextUtils.isEmpty(result)) {// 服务器返回数据出错
            CommonUtils.showToastFromResource(activity, R.string.service_error);
        } else {
            // 解析服务器返回数据
            Gson gson = new Gson();
            try {
                UserInfo userInfo = gson.fromJson(result, UserInfo.class);
                // A second parse is needed because the message is read from the raw JSON, not from
                // UserInfo.
                JSONObject resultjs = new JSONObject(result);
                switch (userInfo.getResult()) {
                case 0:// 登录失败
                       // 解析并显示错误信息
                    CommonUtils.showInfoMsg((String) resultjs.get("msg"));
                    break;
                case 1:// 登录成功
                    activity.getJYApplication().userInfo = userInfo;// save data
                    UserPreferences.saveUserInfo(userInfo);// save data
                    UserPreferences.setLogin(true);// 设置已登陆状态
                    // The value stored here is the phone given to the constructor.
                    UserPreferences.setUserPwd(phone);// 保存密码
                    UserPreferences.setFastExperienceTime("");
                    UserPreferences.setEprId(-1);
                    UserPreferences.setYtxLoginType(0);
                    // 将需要登陆的标识符发送出去
                    activity.sendBroadcast(new Intent("com.obnefen.zhcrm.needlogin"));
                    Intent intent = new Intent(activity, HomeActivity_v5.class);
                    // Syncing is left to the home screen, which reads this flag.
                    intent.putExtra("isNeedSync", true);
                    // 放在主页进行同步
                    activity.startActivity(intent);
                    // Finishing means Back from the home screen does not return to login.
                    activity.finish();
                    break;
                default:
                    break;
                }
            } catch (Exception e) {// 解析存在问题
                CommonUtils.showInfoMsg("登录超时,请稍后再试!");
                e.printStackTrace();
            }
        }
    }
}
