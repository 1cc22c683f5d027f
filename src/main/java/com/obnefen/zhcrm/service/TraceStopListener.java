package com.obnefen.zhcrm.service;

import com.baidu.trace.OnStopTraceListener;
import com.obnefen.zhcrm.config.AppLog;

/**
 * 停止轨迹服务回调：停止后释放唤醒锁
 */
class TraceStopListener implements OnStopTraceListener {

    final JYChatService service;

    TraceStopListener(JYChatService service) {
        this.service = service;
    }

    @Override
    public void onStopTraceSuccess() {
        AppLog.debug("停止轨迹服务成功");
        // Cleared only on success. A failed stop leaves traceRunning and the wake lock unchanged.
        JYChatService.traceRunning = false;
        if (JYChatService.wakeLock != null && JYChatService.wakeLock.isHeld()) {
            JYChatService.wakeLock.release();
        }
    }

    @Override
    public void onStopTraceFailed(int code, String message) {
        AppLog.debug("停止轨迹服务失败 " + code + " " + message);
    }
}
