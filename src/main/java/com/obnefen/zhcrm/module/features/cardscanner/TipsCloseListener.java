/*
 * Closes the camera tips screen on click, finishing the activity and applying the app's own in and
 * out transition animations.
 */
package com.obnefen.zhcrm.module.features.cardscanner;

import android.view.View;

import com.obnefen.zhcrm.R;

class TipsCloseListener implements View.OnClickListener {
    final CustomerCameraTipsActivity activity;

    TipsCloseListener(CustomerCameraTipsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
        activity.overridePendingTransition(R.anim.activity_in_animation, R.anim.activity_out_animation);
    }
}
