package com.obnefen.zhcrm.service;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.xiaomi.mipush.sdk.MiPushCommandMessage;
import com.xiaomi.mipush.sdk.MiPushMessage;
import com.xiaomi.mipush.sdk.PushMessageReceiver;
import com.obnefen.zhcrm.app.JYApplication;
import com.obnefen.zhcrm.config.AppLog;
import com.obnefen.zhcrm.module.main.HomeActivity_v5;
import com.obnefen.zhcrm.utils.prefs.UserPreferences;

import java.util.List;

/**
 * 小米推送广播接收器
 */
public class XiaoMiMessageReceiver extends PushMessageReceiver {

    @Override
    public void onReceiveRegisterResult(Context context, MiPushCommandMessage message) {
        super.onReceiveRegisterResult(context, message);
    }

    /**
     * 接收服务器发送的透传消息
     */
    @Override
    public void onReceivePassThroughMessage(Context context, MiPushMessage message) {
        AppLog.debug("----------XiaoMiMessageReceiver---------------启动JYChatService-----------------------------");
        context.startService(new Intent(context, JYChatService.class));
    }

    /**
     * 接收服务器推送的通知消息
     */
    @Override
    public void onNotificationMessageArrived(Context context, MiPushMessage message) {
        Log.v("image_sdcard_cache", "onNotificationMessageArrived is called. " + message.toString());
        Intent mService = new Intent(context, JYChatService.class);
        context.startService(mService);

    }

    /**
     * 通知消息被点击
     */
    @Override
    public void onNotificationMessageClicked(Context context, MiPushMessage message) {
        Log.v("image_sdcard_cache", "onNotificationMessageClicked is called. " + message.toString());
        Intent intent = new Intent(context, HomeActivity_v5.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * 接收客户端向服务器发送命令消息后返回的响应
     */
    @Override
    public void onCommandResult(Context context, MiPushCommandMessage message) {
        Log.v("image_sdcard_cache", "onCommandResult is called. " + message.toString());
        String command = message.getCommand();
        List<String> arguments = message.getCommandArguments();
        if ("register".equals(command)) {
            if (message.getResultCode() == 0L) {
                String registerId = arguments.get(0);
                JYApplication.pushId = registerId;
                UserPreferences.setPushId(JYApplication.pushId);
            }
        }
    }
}
