package com.obnefen.zhcrm.module.crm.customobject.activity;

import android.view.MotionEvent;
import android.view.View;

/**
 * Dims the post button while it is pressed; the click itself is left to the click listener.
 */
class DynamicBtnTouchListener implements View.OnTouchListener {

    final ObjectDetailsActivity activity;

    DynamicBtnTouchListener(ObjectDetailsActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            // The 0.6 alpha lasts only while the finger is down. Both lifting and a cancel restore
            // full opacity.
            v.setAlpha(0.6f);
        } else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
            v.setAlpha(1f);
        }
        // Returning false leaves the event unconsumed, so the view's click listener still fires.
        return false;
    }
}
