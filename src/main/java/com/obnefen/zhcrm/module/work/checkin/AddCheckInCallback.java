/*
 * Handles the reply to a check-in request made from AddCheckInActivity. On success it records the
 * check-in time in memory and in UserPreferences, closes the progress dialog, shows the server's
 * message and reloads the record list from its first page with no date filter. On failure it only
 * closes the dialog and then runs the base NetListener handling.
 */
package com.obnefen.zhcrm.module.work.checkin;

import com.obnefen.zhcrm.utils.CommonUtils;
import com.obnefen.zhcrm.utils.prefs.UserPreferences;

import org.json.JSONException;

import com.obnefen.zhcrm.net.core.NetListener;
import com.obnefen.zhcrm.net.core.NetResponse;

/**
 * 添加签到回调
 */
class AddCheckInCallback extends NetListener {

    final AddCheckInActivity activity;

    AddCheckInCallback(AddCheckInActivity activity) {
        this.activity = activity;
    }

    @Override
    public void netException(Throwable e, String msg) {
        if (activity.progressDialog != null) {
            activity.progressDialog.dismiss();
        }
        super.netException(e, msg);
    }

    @Override
    public void netSuccess(NetResponse netResponse) {
        // The same timestamp goes to the activity field and to preferences, so both hold the same
        // value.
        activity.lastCheckInTime = System.currentTimeMillis();
        UserPreferences.setLatestCheckInTime(activity.lastCheckInTime);
        if (activity.progressDialog != null) {
            activity.progressDialog.dismiss();
        }
        try {
            String msg = netResponse.json.getString("msg");
            CommonUtils.showToastShort(activity, msg);
            // Both filters are set to null before the reload, so loadPage sends neither filter
            // parameter and restarts at page 1. If the reply has no "msg", getString throws and
            // the reload is skipped.
            activity.filterDateStart = null;
            activity.filterDateEnd = null;
            activity.recordAdapter.loadPage(true, activity.filterDateStart, activity.filterDateEnd);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
