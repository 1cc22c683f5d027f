package com.obnefen.zhcrm.service;

import com.baidu.trace.OnEntityListener;
import com.baidu.trace.TraceLocation;
import com.obnefen.zhcrm.config.AppLog;
import com.obnefen.zhcrm.utils.CommonUtils;
import com.obnefen.zhcrm.utils.prefs.UserPreferences;

/**
 * 实时位置回调：位置已上报，记下当天已上报并关闭等待框
 */
class TraceEntityListener extends OnEntityListener {

    final JYChatService service;

    TraceEntityListener(JYChatService service) {
        this.service = service;
    }

    @Override
    public void onRequestFailedCallback(String message) {
        AppLog.debug("轨迹请求失败 " + message);
        // The message is shown only when a loading dialog was waiting. Otherwise the failure is
        // only logged.
        if (service.loadingDialog != null) {
            service.loadingDialog.dismiss();
            service.loadingDialog = null;
            CommonUtils.showInfoMsg("位置上报失败,请稍后重试!");
        }
    }

    @Override
    public void onReceiveLocation(TraceLocation location) {
        AppLog.debug("实时位置 " + location.getLatitude() + "," + location.getLongitude());
        // Recorded before the dialog check, so every received location marks today as uploaded.
        UserPreferences.setFirstTrackUpload(CommonUtils.getCurrentDate());
        if (service.loadingDialog != null) {
            service.loadingDialog.dismiss();
            service.loadingDialog = null;
            CommonUtils.showInfoMsg("位置上报成功!");
        }
    }
}
