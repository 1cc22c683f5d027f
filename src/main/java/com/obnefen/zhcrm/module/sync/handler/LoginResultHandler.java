/*
 * Decodes the login reply and wraps it in a login-result intent. A count of 1 also sets the stored
 * login type to 1 for the next login.
 */
package com.obnefen.zhcrm.module.sync.handler;

import android.content.Intent;

import com.obnefen.zhcrm.config.AppLog;
import com.obnefen.zhcrm.module.sync.model.PageInfo;
import com.obnefen.zhcrm.module.sync.model.TitleInfo;
import com.obnefen.zhcrm.module.socket.PacketBuffer;
import com.obnefen.zhcrm.utils.prefs.UserPreferences;

public class LoginResultHandler implements PackHandler {

    @Override
    public Intent handle(PageInfo info, PacketBuffer buffer) {
        Intent intent;

        TitleInfo code = new TitleInfo();
        code.read(buffer);
        // The preference is written only when the count is 1; other values leave the previous
        // login type untouched.
        if (code.getCount() == 1) {
            AppLog.log("登录成功，设置下次登录为自动登录.");
            UserPreferences.setYtxLoginType(1);
        }
        intent = new Intent("com.obnefen.zhcrm.login_result");
        intent.putExtra("data", code);

        return intent;
    }

}
