package com.obnefen.zhcrm.module.more.systemconfig;

import android.view.View;

import com.obnefen.zhcrm.R;

/**
 * Title back button while the settings are shown during login: returns result 1, as the back key
 * does there.
 */
class LoginCallback implements View.OnClickListener {
    final TrackSettingActivity activity;

    LoginCallback(TrackSettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.setResult(1);
        activity.finish();
        // Called right after finish so this animation replaces the default exit transition.
        activity.overridePendingTransition(R.anim.activity_in_animation, R.anim.activity_out_animation);
    }
}
