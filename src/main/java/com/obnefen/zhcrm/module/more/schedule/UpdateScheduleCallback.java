/*
 * Network callback for a schedule update from ScheduleDetailActivity. On result 1 it shows a short
 * success toast and reloads through loadReplies(true). Network exceptions show the error message
 * instead.
 */
package com.obnefen.zhcrm.module.more.schedule;

import com.obnefen.zhcrm.net.core.NetListener;
import com.obnefen.zhcrm.net.core.NetResponse;
import com.obnefen.zhcrm.utils.CommonUtils;

class UpdateScheduleCallback extends NetListener {
    final ScheduleDetailActivity activity;

    UpdateScheduleCallback(ScheduleDetailActivity activity) {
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
            // Any other result is ignored without a message.
            if (data.json.optInt("result") == 1) {
                CommonUtils.showToastShort(activity, "修改成功");
                activity.loadReplies(true);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
