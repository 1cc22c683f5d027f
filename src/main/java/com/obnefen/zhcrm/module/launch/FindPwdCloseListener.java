/*
 * Click handler that only finishes the FindPwdActivity_v2 it was built with, closing that screen.
 */
package com.obnefen.zhcrm.module.launch;

import android.view.View;

class FindPwdCloseListener implements View.OnClickListener {

    final FindPwdActivity_v2 activity;

    FindPwdCloseListener(final FindPwdActivity_v2 activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
