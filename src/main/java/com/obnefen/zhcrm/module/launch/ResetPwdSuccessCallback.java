/*
 * Completes a password reset or change started in FindPwdActivity_v2. Any successful reply counts,
 * because the body is never read. The phone becomes the saved user id, a local clearTask broadcast
 * is sent, GuideActivity_v5 opens with isFromApp, and this screen finishes.
 */
package com.obnefen.zhcrm.module.launch;

import android.content.Intent;

import com.obnefen.zhcrm.module.socket.SocketApi;
import com.obnefen.zhcrm.net.core.NetListener;
import com.obnefen.zhcrm.net.core.NetResponse;
import com.obnefen.zhcrm.utils.CommonUtils;
import com.obnefen.zhcrm.utils.prefs.UserPreferences;

class ResetPwdSuccessCallback extends NetListener {

    final FindPwdActivity_v2 activity;
    final String phone;

    ResetPwdSuccessCallback(final FindPwdActivity_v2 activity, String phone) {
        this.activity = activity;
        this.phone = phone;
    }

    @Override
    public void netSuccess(NetResponse response) {
        UserPreferences.setUserId(phone);// 保存账号
        UserPreferences.setCodeType(-1);
        // 清空栈空间内页面
        Intent intent = new Intent("com.obnefen.zhcrm.clearTask");// clear other activity from list
        activity.sendLocalBroadcast(intent);// send Broadcast
        Intent guideIntent = new Intent(activity, GuideActivity_v5.class);
        guideIntent.putExtra("isFromApp", true);
        activity.startActivity(guideIntent);
        activity.finish();
        // In change-password mode the user is also logged out in preferences and on the socket.
        // The toasts use the application context because finish has already been called on the
        // activity.
        if (activity.changingPassword) {
            // 登出此用户
            UserPreferences.setLogin(false);
            // socket 登出
            SocketApi.getInstance().logout();
            CommonUtils.showToast(activity.getApplicationContext(), "修改密码成功,请登录");
        } else {
            CommonUtils.showToast(activity.getApplicationContext(), "找回密码成功,请登录");
        }
    }
}
