package com.obnefen.zhcrm.service;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.huawei.android.pushagent.PushReceiver;
import com.huawei.android.pushagent.api.PushEventReceiver;
import com.obnefen.zhcrm.app.JYApplication;
import com.obnefen.zhcrm.config.AppLog;
import com.obnefen.zhcrm.module.main.HomeActivity_v5;
import com.obnefen.zhcrm.utils.prefs.UserPreferences;

import java.io.UnsupportedEncodingException;

/**
 * 华为推送广播接收器
 */
public class HuaWeiReceiver extends PushEventReceiver {
    @Override
    public void onEvent(Context context, PushReceiver.Event event, Bundle extras) {
        AppLog.debug("----------------------------------------" + event);
        if (PushReceiver.Event.NOTIFICATION_OPENED.equals(event) || PushReceiver.Event.NOTIFICATION_CLICK_BTN.equals(event)) {
            int notifyId = extras.getInt("pushNotifyId", 0);
            if (0 != notifyId) {
                NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                manager.cancel(notifyId);
                Intent intent = new Intent(context, HomeActivity_v5.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            }
            AppLog.debug("收到通知附加消息： " + extras.getString("pushMsg"));
        }
        super.onEvent(context, event, extras);
    }

    @Override
    public boolean onPushMsg(Context context, byte[] msg, Bundle bundle) {
        try {
            String content = new String(msg, "UTF-8");
            AppLog.debug("------------HuaWeiReceiver-------------启动JYChatService-----------------------------" + content);
            if (!TextUtils.isEmpty(content) && "JYChatService".equals(content)) {
                context.startService(new Intent(context, JYChatService.class));
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return false;
    }

    @Override
    public void onToken(Context context, String token, Bundle extras) {
        String belongId = extras.getString("belongId");
        String content = "获取token和belongId成功，token = " + token + ",belongId = " + belongId;
        if (!TextUtils.isEmpty(token)) {
            JYApplication.pushId = token;
            UserPreferences.setPushId(JYApplication.pushId);
        }
        AppLog.debug(content);
    }
}
