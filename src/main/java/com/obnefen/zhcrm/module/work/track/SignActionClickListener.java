/*
 * Forwards each click to zoomOut on OutSideSignActivity; it keeps no state beyond that activity
 * reference.
 */
package com.obnefen.zhcrm.module.work.track;

import android.view.View;

class SignActionClickListener implements View.OnClickListener {

    final OutSideSignActivity activity;

    SignActionClickListener(OutSideSignActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.zoomOut();
    }

}
