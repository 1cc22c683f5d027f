/*
 * Handles the reply to a punch submitted from CheckAttendActivity. On success it saves the punch
 * time under the same preference that check-ins use, closes the loading dialog, shows the server's
 * message and reloads the punch list. On failure it only closes the dialog and then runs the base
 * NetListener handling.
 */
package com.obnefen.zhcrm.module.work.checkin;

import com.obnefen.zhcrm.utils.CommonUtils;
import com.obnefen.zhcrm.utils.prefs.UserPreferences;

import org.json.JSONException;

import com.obnefen.zhcrm.net.core.NetListener;
import com.obnefen.zhcrm.net.core.NetResponse;

/**
 * 打卡之后数据提交/请求回调
 */
class CheckAttendSubmitCallback extends NetListener {

    final CheckAttendActivity activity;

    CheckAttendSubmitCallback(CheckAttendActivity activity) {
        this.activity = activity;
    }

    @Override
    public void netException(Throwable e, String msg) {
        if (activity.loadingDialog != null) {
            activity.loadingDialog.dismiss();
        }
        super.netException(e, msg);
    }

    @Override
    public void netSuccess(NetResponse netResponse) {
        activity.lastPunchTime = System.currentTimeMillis();
        UserPreferences.setLatestCheckInTime(activity.lastPunchTime);
        if (activity.loadingDialog != null) {
            activity.loadingDialog.dismiss();
        }
        try {
            // If the reply has no "msg", getString throws and the list is not reloaded.
            String msg = netResponse.json.getString("msg");
            CommonUtils.showToastShort(activity, msg);
            activity.loadCheckList();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
