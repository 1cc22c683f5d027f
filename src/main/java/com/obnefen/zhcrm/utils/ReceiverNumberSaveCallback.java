/*
 * After the server accepts a new receiver number, stores it in the app's userInfo, persists it,
 * and resumes the interrupted call through dialOut.
 */
package com.obnefen.zhcrm.utils;

import com.obnefen.zhcrm.app.JYApplication;
import com.obnefen.zhcrm.net.core.NetListener;
import com.obnefen.zhcrm.net.core.NetResponse;
import com.obnefen.zhcrm.utils.prefs.UserPreferences;

class ReceiverNumberSaveCallback extends NetListener {

    final ReceiverNumberClickListener outer;
    final String number;

    ReceiverNumberSaveCallback(ReceiverNumberClickListener outer,
            String number) {
        super();
        this.outer = outer;
        this.number = number;
    }

    @Override
    public void netSuccess(NetResponse response) {
        // The terminal must be set before dialOut runs, since dialOut reads it from userInfo and
        // would otherwise report a missing receiver number.
        JYApplication.getInstance().userInfo.setTerminal(number);
        UserPreferences.saveUserInfo(JYApplication.getInstance().userInfo);
        CallUtils.dialOut(outer.activity, outer.phoneNumber, outer.exhaledPhone,
                outer.callNumber);
    }
}
