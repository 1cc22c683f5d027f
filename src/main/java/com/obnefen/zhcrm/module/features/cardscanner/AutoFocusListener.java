/*
 * Shows the focus indicator when the camera reports an autofocus result, using the focused or the
 * focusing icon. It then posts a FocusHideTask to hide the indicator after 2000 ms, and keeps it
 * in activity.pendingTask so that a new touch can cancel it.
 */
package com.obnefen.zhcrm.module.features.cardscanner;

import android.hardware.Camera;
import android.view.View;

import com.obnefen.zhcrm.R;

class AutoFocusListener implements Camera.AutoFocusCallback {
    final CameraActivity activity;

    AutoFocusListener(CameraActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAutoFocus(boolean success, Camera camera) {
        if (success) {
            activity.iv_focuse.setImageResource(R.drawable.ic_focus_focused);
            activity.iv_focuse.setVisibility(View.VISIBLE);
        } else {
            activity.iv_focuse.setImageResource(R.drawable.ic_focus_focusing);
            activity.iv_focuse.setVisibility(View.VISIBLE);
        }
        activity.pendingTask = new FocusHideTask(this);
        activity.focusHandler.postDelayed(activity.pendingTask, 2000);
    }
}
