/*
 * Payload read when the server closes the session: a single int code is mapped to a fixed
 * user-facing message, and a debug line is logged.
 */
package com.obnefen.zhcrm.module.sync.model;

import com.obnefen.zhcrm.config.AppLog;
import com.obnefen.zhcrm.module.socket.PacketBuffer;

/**
 * 收到 另外设备 登录后，踢下线通知
 */
public class KickNotice implements Payload {

    private int code;
    private String message;

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public void read(PacketBuffer buffer) {
        code = buffer.readInt();
        switch (code) {
            case 1:
                message = "您的帐号在别的设备登录,如果不是本人操作,请修改密码!";
                AppLog.d("CloseConnectPack", "1：账号已经在其他地方登陆");
                break;
            case 2:
                message = "密码已经修改,请重新登录!";
                AppLog.d("CloseConnectPack", "2：密码已经修改");
                break;
            case 3:
                message = "自己主动退出!";
                AppLog.d("CloseConnectPack", "3：自己主动退出");
                break;
            // Codes 1 to 3 have their own text; any other code, including 0 or a negative value,
            // gets the expired-account message.
            default:
                message = "账号已过期,请重新登陆!";
                AppLog.d("CloseConnectPack", "4：账号已过期,请重新登陆");
                break;
        }
    }
}
