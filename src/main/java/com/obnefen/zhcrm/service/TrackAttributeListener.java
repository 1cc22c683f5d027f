package com.obnefen.zhcrm.service;

import com.baidu.trace.OnTrackListener;
import com.obnefen.zhcrm.config.AppLog;

/**
 * 轨迹采集回调：采集点不附加自定义属性
 */
class TrackAttributeListener extends OnTrackListener {

    final JYChatService service;

    TrackAttributeListener(JYChatService service) {
        this.service = service;
    }

    @Override
    public void onRequestFailedCallback(String message) {
        // Failures are only logged. Nothing is retried.
        AppLog.debug("轨迹采集请求失败 " + message);
    }
}
