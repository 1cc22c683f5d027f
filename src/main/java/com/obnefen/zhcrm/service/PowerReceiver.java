package com.obnefen.zhcrm.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * 屏幕开关：熄屏时持有唤醒锁，让轨迹采集继续；亮屏时释放
 */
class PowerReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // Does nothing until the service has created the wake lock.
        if (JYChatService.wakeLock == null) {
            return;
        }
        if (Intent.ACTION_SCREEN_OFF.equals(intent.getAction())) {
            // The isHeld checks keep acquire and release paired, so repeated screen events do not
            // stack up.
            if (!JYChatService.wakeLock.isHeld()) {
                JYChatService.wakeLock.acquire();
            }
        } else if (Intent.ACTION_SCREEN_ON.equals(intent.getAction())) {
            if (JYChatService.wakeLock.isHeld()) {
                JYChatService.wakeLock.release();
            }
        }
    }
}
