/*
 * LoadingLayoutSetup installs this listener on the loading container, so the views underneath stay
 * unresponsive while the panel is visible.
 */
package com.obnefen.zhcrm.utils.dialog;

import android.view.MotionEvent;
import android.view.View;

class TouchConsumer implements View.OnTouchListener {
    final LoadingLayoutSetup setupTask;

    TouchConsumer( LoadingLayoutSetup s )
    { setupTask = s; }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // 消费所有触摸事件，不传递给下层视图
        return true;
    }
}
