/*
 * Forwards each click to requestLocation on OutSideSignActivity, so the bound view triggers that
 * call; no other state is kept.
 */
package com.obnefen.zhcrm.module.work.track;

import android.view.View;

class SignStepClickListener implements View.OnClickListener {

    final OutSideSignActivity activity;

    SignStepClickListener(OutSideSignActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.requestLocation();
    }

}
