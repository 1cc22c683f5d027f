package com.obnefen.zhcrm.service.guard;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.obnefen.zhcrm.service.JYChatService;
import com.obnefen.zhcrm.utils.prefs.UserPreferences;

import java.util.concurrent.TimeUnit;

import rx.Observable;

/**
 * 守护服务：每分钟检查一次，登录状态下保持聊天服务运行
 */
public class Service1 extends Service {
    /** 最近一次检查的时间 */
    long playTime;
    private boolean running;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Stops a second timer chain from starting when the service is started again.
        if (!running) {
            running = true;
            schedule();
        }
        // Asks the system to recreate the service after it is killed.
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        running = false;
        super.onDestroy();
    }

    private void schedule() {
        // A one-shot timer. The next check is scheduled from updatePlayTime.
        Observable.timer(60L, TimeUnit.SECONDS).subscribe(ServiceCallbackAdapter.create(this));
    }

    void updatePlayTime(Long value) {
        // A tick that arrives after onDestroy ends the chain by not rescheduling.
        if (!running) {
            return;
        }
        playTime = System.currentTimeMillis();
        if (UserPreferences.isLogin()) {
            startService(new Intent(this, JYChatService.class));
        }
        schedule();
    }
}
