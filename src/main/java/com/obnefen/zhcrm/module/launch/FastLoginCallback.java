/*
 * Processes the fast-login reply for FastExperienceActivity. The body is read twice: Gson turns it
 * into UserInfo for the result code and fields, and JSONObject reads the msg text. Result 1 stores
 * the session in the application and in UserPreferences, clears the earlier code-send state and
 * local messages, and seeds demo data. It then opens HomeActivity_v5 and closes this screen.
 * Result 0 and unknown codes show msg, and -1 is ignored.
 */
package com.obnefen.zhcrm.module.launch;

import android.content.Intent;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.obnefen.zhcrm.R;
import com.obnefen.zhcrm.bean.UserInfo;
import com.obnefen.zhcrm.config.ApiConfig;
import com.obnefen.zhcrm.data.DBManager;
import com.obnefen.zhcrm.module.launch.seed.LaunchSeeder;
import com.obnefen.zhcrm.module.main.HomeActivity_v5;
import com.obnefen.zhcrm.net.core.NetListener;
import com.obnefen.zhcrm.net.core.NetResponse;
import com.obnefen.zhcrm.utils.CommonUtils;
import com.obnefen.zhcrm.utils.prefs.UserPreferences;

import org.json.JSONObject;

class FastLoginCallback extends NetListener {

    final FastExperienceActivity activity;

    FastLoginCallback(final FastExperienceActivity activity) {
        this.activity = activity;
    }

    @Override
    public void netSuccess(NetResponse response) {
        String result = response.text;
        // An empty body never reaches the parsers, and the countdown is not cancelled in this
        // branch.
        if (TextUtils.isEmpty(result)) {// 服务器返回数据出错
            CommonUtils.showToastFromResource(activity, R.string.service_error);
        } else {
            // 解析服务器返回数据
            Gson gson = new Gson();
            UserInfo userInfo = gson.fromJson(result, UserInfo.class);
            try {
                JSONObject resultjs = new JSONObject(result);
                switch (userInfo.getResult()) {
                case 0:// 登录失败
                       // 解析并显示错误信息
                    CommonUtils.showInfoMsg((String) resultjs.get("msg"));
                    activity.cancelCountdown();
                    break;
                case -1:// 服务器返回数据出错
                    break;
                case 1:// 登录成功
                    ApiConfig.reset();// reset url config
                    activity.getJYApplication().userInfo = userInfo;// save data
                    UserPreferences.saveUserInfo(userInfo);// save data
                    UserPreferences.setLogin(true);// 设置已登陆状态
                    UserPreferences.setUserPwd(userInfo.getPassword());// 保存密码
                    UserPreferences.setEprId(1);
                    // The captcha time is reset to 0 and the mobile is cleared, so the code-step
                    // state saved by FastExperienceCallback does not carry over once the user is
                    // logged in.
                    UserPreferences.setCaptchaSuccessTime(0);
                    UserPreferences.setMobile("");
                    UserPreferences.setFastExperienceTime(CommonUtils.getCurrentDateTime());
                    UserPreferences.setYtxLoginType(0);
                    // Local messages are removed before the LaunchSeeder calls below run.
                    DBManager.getInstance().clearAllMessages();
                    // 同步体验账号数据
                    LaunchSeeder.publishAllPosts();
                    LaunchSeeder.seedDemoChat();
                    // 将需要登陆的标识符发送出去
                    activity.sendBroadcast(new Intent("com.obnefen.zhcrm.needlogin"));
                    Intent intent = new Intent(activity, HomeActivity_v5.class);
                    intent.putExtra("isNeedSync", true);
                    // 放在主页进行同步
                    activity.startActivity(intent);
                    activity.finish();
                    activity.cancelCountdown();
                    break;
                default:
                    // Unlike case 0, unknown codes leave the countdown running.
                    CommonUtils.showInfoMsg((String) resultjs.get("msg"));
                    break;
                }
            } catch (Exception e) {// 解析存在问题
                e.printStackTrace();
                activity.cancelCountdown();
                CommonUtils.showInfoMsg("登录超时,请稍后再试!");
            }
        }
    }
}
