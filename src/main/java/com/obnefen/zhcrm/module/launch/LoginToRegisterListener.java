/*
 * Click handler on the login screen that opens RegisterActivity_v2 without finishing the login
 * activity, so back returns to login.
 */
package com.obnefen.zhcrm.module.launch;

import android.content.Intent;
import android.view.View;

class LoginToRegisterListener implements View.OnClickListener {

    final LoginActivity_v2 activity;

    LoginToRegisterListener(final LoginActivity_v2 activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(activity, RegisterActivity_v2.class);
        activity.startActivity(intent);
    }
}
