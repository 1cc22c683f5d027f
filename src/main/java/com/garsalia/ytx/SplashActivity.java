/*
 * Shows the splash layout, stores the creation time in startTime, then runs SplashTask on a
 * separate thread so the work stays off the UI thread.
 */
package com.garsalia.ytx;

import android.os.Bundle;
import android.os.Handler;

import com.garsalia.frame.JYActivity;
import com.obnefen.zhcrm.R;

public class SplashActivity extends JYActivity {
    long startTime;

    Handler handler = new SplashHandler(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        startTime = System.currentTimeMillis();
        new Thread(new SplashTask(this, (byte) 0)).start();
    }
}
