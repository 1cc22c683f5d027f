/*
 * Forwards each click to zoomIn on OutSideSignActivity; the listener keeps only the activity
 * reference and adds no logic of its own.
 */
package com.obnefen.zhcrm.module.work.track;

import android.view.View;

class SignRetryClickListener implements View.OnClickListener {

    final OutSideSignActivity activity;

    SignRetryClickListener(OutSideSignActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Zooms the map in.
        activity.zoomIn();
    }

}
