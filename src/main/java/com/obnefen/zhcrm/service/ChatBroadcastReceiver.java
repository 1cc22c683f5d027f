package com.obnefen.zhcrm.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Handler;

import com.obnefen.zhcrm.app.JYApplication;
import com.obnefen.zhcrm.bean.UserInfo;
import com.obnefen.zhcrm.config.AppLog;
import com.obnefen.zhcrm.module.socket.SocketApi;
import com.obnefen.zhcrm.module.sync.model.ChatMessage;
import com.obnefen.zhcrm.module.sync.model.KickNotice;
import com.obnefen.zhcrm.module.sync.model.MessageListBody;
import com.obnefen.zhcrm.module.sync.model.TitleInfo;
import com.obnefen.zhcrm.net.core.NetworkChecker;
import com.obnefen.zhcrm.utils.Md5Util;
import com.obnefen.zhcrm.utils.prefs.UserPreferences;

/**
 * 长连接事件处理：连接、登录、同步、被踢下线、退出、本地文件发送
 */
class ChatBroadcastReceiver extends BroadcastReceiver {

    final JYChatService service;

    ChatBroadcastReceiver(JYChatService service) {
        this.service = service;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Actions are matched in order. Any action not listed here falls through to syncTrace at
        // the end.
        String action = intent.getAction();
        SocketApi socket = service.socketClient;
        AppLog.info("JYChatService 收到广播 " + action);
        if ("com.obnefen.zhcrm.connect_result".equals(action)) {
            // 连接上服务器：开始发送队列，已登录时登录长连接
            socket.startSending();
            if (UserPreferences.isLogin()) {
                login(socket);
            }
        } else if ("com.obnefen.zhcrm.needlogin".equals(action) || "com.obnefen.zhcrm.relogin".equals(action)) {
            // With a live connection, log in now. Otherwise reconnect; login then follows from
            // connect_result if the user is still logged in.
            if (socket.isConnected()) {
                login(socket);
            } else {
                socket.reconnect();
            }
        } else if ("com.obnefen.zhcrm.login_result".equals(action)) {
            TitleInfo info = (TitleInfo) intent.getSerializableExtra("data");
            // A count of 1 is taken as login success. Any other value leaves the socket not ready.
            if (info != null && info.getCount() == 1) {
                // 登录成功：同步消息和提醒
                socket.setReady(true);
                socket.sendConversationRequest(1);
                socket.sendConversationRequest(3);
            }
        } else if ("com.obnefen.zhcrm.syncmsg_result".equals(action)) {
            MessageListBody body = (MessageListBody) intent.getSerializableExtra("data");
            if (body != null && hasNewFromOthers(body)) {
                // 在其他接收者（如打开的聊天界面将消息标为已读）之后再提示未读消息
                new Handler().post(new Runnable() {
                    @Override
                    public void run() {
                        // Posted to the current thread's queue, so this runs only after onReceive
                        // has returned.
                        service.showMessageNotification();
                    }
                });
            }
        } else if ("com.obnefen.zhcrm.connect_shutdown".equals(action)) {
            socket.setReady(false);
        } else if ("com.obnefen.zhcrm.closeconnect_result".equals(action)) {
            KickNotice notice = (KickNotice) intent.getSerializableExtra("data");
            socket.setReady(false);
            // 3：自己主动退出；其他：被踢下线或帐号失效，回到登录
            if (notice != null && notice.getCode() != 3) {
                // Reached only with a non-null notice. A null notice only clears the ready flag
                // and keeps login state and connection.
                UserPreferences.setLogin(false);
                socket.disconnect();
                service.stopTrace();
                service.showNotification(notice.getMessage());
            }
        } else if ("com.obnefen.zhcrm.needlogout".equals(action)) {
            socket.logout();
            service.stopTrace();
        } else if (ConnectivityManager.CONNECTIVITY_ACTION.equals(action)) {
            // Reconnects only when the network is up, the user is logged in and no connection
            // exists. Connectivity changes while connected do nothing.
            if (NetworkChecker.isAvailable(context) && UserPreferences.isLogin() && !socket.isConnected()) {
                socket.reconnect();
            }
        } else if ("com.obnefen.zhcrm.send_local_file".equals(action)) {
            ChatMessage message = (ChatMessage) intent.getSerializableExtra("msgBody");
            // Errors while sending the file are printed and swallowed.
            try {
                service.sendFileMessage(message, intent.getStringExtra("filePath"));
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            // 定位开关变化
            service.syncTrace();
        }
    }

    /**
     * 登录长连接：用户帐号和密码的MD5，与登录接口相同
     */
    private void login(SocketApi socket) {
        UserInfo userInfo = JYApplication.getInstance().userInfo;
        if (userInfo != null) {
            // The stored password is hashed on every login. With no userInfo, login is skipped and
            // not retried.
            socket.login(userInfo.getUserCode(), Md5Util.md5(UserPreferences.getUserPwd()));
        }
    }

    /**
     * 本次同步中是否有他人发来的消息
     */
    private boolean hasNewFromOthers(MessageListBody body) {
        UserInfo userInfo = JYApplication.getInstance().userInfo;
        // getCount() is used as the list size. With no userInfo, any message counts as coming from
        // others.
        for (int i = 0; i < body.getCount(); i++) {
            ChatMessage message = body.getMessages().get(i);
            if (userInfo == null || !userInfo.getUserId().equals(message.getSenderId())) {
                return true;
            }
        }
        return false;
    }
}
