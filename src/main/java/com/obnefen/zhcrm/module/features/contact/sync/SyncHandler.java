/*
 * Turns the sync task's messages into UI effects on the handler's thread, using the helper's
 * context, callback and showProgress.
 */
package com.obnefen.zhcrm.module.features.contact.sync;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.obnefen.zhcrm.app.JYApplication;
import com.obnefen.zhcrm.module.launch.GuideActivity_v5;
import com.obnefen.zhcrm.utils.CommonUtils;
import com.obnefen.zhcrm.utils.prefs.UserPreferences;

class SyncHandler extends Handler {
    final ContactSyncHelper helper;

    SyncHandler(ContactSyncHelper helper) {
        super();
        this.helper = helper;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            // On success, dismisses the loading dialog only if one was shown, calls the callback,
            // broadcasts contactsChange with type -1, and shows a success notice only in progress
            // mode.
            case 103:
                if (helper.showProgress)
                    JYApplication.getInstance().dismissLoading();
                if (helper.callback != null)
                    helper.callback.onSynced();
                Intent intent = new Intent("com.obnefen.zhcrm.contactsChange");
                intent.putExtra("type", -1);
                helper.context.sendBroadcast(intent);
                if (helper.showProgress)
                    CommonUtils.showInfoMsg("恭喜您,同步通讯录成功!");
                break;
            case 104:
                // Non-null when sent by ContactSyncHelper, since it comes from
                // ContactResponse.getMessage.
                String errorInfo = (String) msg.obj;
                // A message with the expired-account text clears the login flag and opens the
                // guide screen with isFromApp set, then continues to the usual error handling.
                if (errorInfo.contains("帐号过期")) {
                    UserPreferences.setLogin(false);
                    Intent loginIntent = new Intent(helper.context, GuideActivity_v5.class);
                    loginIntent.putExtra("isFromApp", true);
                    helper.context.startActivity(loginIntent);
                }
                // Dismissed whether or not a dialog was shown, and the syncError broadcast below
                // goes out in both modes.
                JYApplication.getInstance().dismissLoading();
                if (helper.showProgress) {
                    if (!TextUtils.isEmpty(errorInfo))
                        CommonUtils.showToast(helper.context, errorInfo);
                }
                helper.context.sendBroadcast(new Intent("com.obnefen.zhcrm.syncError"));
                break;
            default:
                break;
        }
    }
}
