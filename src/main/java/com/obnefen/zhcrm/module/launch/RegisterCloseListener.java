/*
 * Click handler for the login link on the register screen; it only finishes RegisterActivity_v2.
 */
package com.obnefen.zhcrm.module.launch;

import android.view.View;

class RegisterCloseListener implements View.OnClickListener {

    final RegisterActivity_v2 activity;

    RegisterCloseListener(RegisterActivity_v2 activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
