/*
 * Splash screen that shows a logo and, on a background thread, waits until at least 2 seconds have
 * passed since onCreate before sending message 1 to SplashHandler.
 */
package com.obnefen.zhcrm.module.launch;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;

import com.obnefen.zhcrm.R;
import com.obnefen.zhcrm.app.JYActivity;
import com.obnefen.zhcrm.config.ConfigResources;

/**
 * 闪屏页
 */
@SuppressLint("HandlerLeak")
public class SplashActivity extends JYActivity {

    private long startTime;// 闪屏页开始时间
    private Handler handler = new SplashHandler(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);

        // 设置顶部背景图片
        ConfigResources.loadImage(getSelf(), R.id.iv_logo, "splash_img_top");

        // 记录闪屏页开始时间
        startTime = System.currentTimeMillis();

        new Thread(new SplashDelayTask()).start();
    }

    private class SplashDelayTask implements Runnable {

        @Override
        public void run() {
            try {// 闪屏页至少显示2秒
                // Sleeps 2000 ms minus the elapsed time: a thread that starts 30 ms after onCreate
                // sleeps 1970 ms. After 2000 ms the negative argument makes sleep throw, and the
                // catch lets the message go out at once.
                Thread.sleep(2000 - (System.currentTimeMillis() - startTime));
            } catch (Exception e) {
                e.printStackTrace();
            }
            handler.sendEmptyMessage(1);
        }
    }

}
