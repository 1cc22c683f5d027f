package com.obnefen.zhcrm.service;

import com.baidu.trace.OnStartTraceListener;
import com.obnefen.zhcrm.config.AppLog;

/**
 * 开启轨迹服务回调：0 开启成功，10006 已在运行
 */
class TraceStartListener implements OnStartTraceListener {

    final JYChatService service;

    TraceStartListener(JYChatService service) {
        this.service = service;
    }

    @Override
    public void onTraceCallback(int code, String message) {
        AppLog.debug("开启轨迹服务回调 " + code + " " + message);
        // 10006 counts as running too. Any other code clears the flag, even if it was set before.
        JYChatService.traceRunning = code == 0 || code == 10006;
    }

    @Override
    public void onTracePushCallback(byte type, String message) {
        AppLog.debug("轨迹服务推送 " + type + " " + message);
    }
}
