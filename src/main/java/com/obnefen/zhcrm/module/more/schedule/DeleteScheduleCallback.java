/*
 * Network callback for a schedule delete request from ScheduleDetailActivity. On a result of 1 it
 * shows a success toast, reports RESULT_OK and closes the activity. Network exceptions show the
 * error message instead.
 */
package com.obnefen.zhcrm.module.more.schedule;

import android.app.Activity;

import com.obnefen.zhcrm.net.core.NetListener;
import com.obnefen.zhcrm.net.core.NetResponse;
import com.obnefen.zhcrm.utils.CommonUtils;

class DeleteScheduleCallback extends NetListener {
    final ScheduleDetailActivity activity;

    DeleteScheduleCallback(ScheduleDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void netException(Throwable e, String msg) {
        super.netException(e, msg);
        CommonUtils.showInfoMsg(msg);
    }

    @Override
    public void netSuccess(NetResponse data) {
        try {
            // Any other result value leaves the screen open with no message.
            if (data.json.optInt("result") == 1) {
                CommonUtils.showToast(activity, "删除成功");
                activity.setResult(Activity.RESULT_OK);
                activity.finish();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
