/*
 * Network callback for the schedule save request. A failure shows the message as an info prompt. A
 * success logs the response JSON and passes it to AddScheduleActivity.handleSaveResponse.
 */
package com.obnefen.zhcrm.module.more.schedule;

import com.obnefen.zhcrm.config.AppLog;
import com.obnefen.zhcrm.net.core.NetListener;
import com.obnefen.zhcrm.net.core.NetResponse;
import com.obnefen.zhcrm.utils.CommonUtils;

import org.json.JSONException;

/**
 * Callback for saving a schedule.
 */

class AddScheduleNetCallback extends NetListener {
    final AddScheduleActivity activity;

    AddScheduleNetCallback(AddScheduleActivity activity) {
        this.activity = activity;
    }

    @Override
    public void netException(Throwable exception, String message) {
        CommonUtils.showInfoMsg(message);
    }

    @Override
    public void netSuccess(NetResponse response) {
        try {
            AppLog.e("SaleChartTestActivity-netSuccess", response.json.toString());
            // A JSONException thrown while handling the reply is only printed, so the user sees
            // nothing for it.
            activity.handleSaveResponse(response.json);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
