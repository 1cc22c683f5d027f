/*
 * Closes the hosting activity when the title bar's back button is tapped, and picks the exit
 * animation from the "homeAction" boolean extra on the intent that launched it.
 */
package com.obnefen.zhcrm.module.features.title;

import android.view.View;

import com.obnefen.zhcrm.R;

class BackClickListener implements View.OnClickListener {
    final TitleFragment_Login fragment;

    BackClickListener(TitleFragment_Login fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        // A missing extra counts as false, so only launches that set homeAction to true get the
        // slide-out-from-top pair.
        if (fragment.getActivity ().getIntent ().getBooleanExtra ("homeAction", false)) {
            fragment.getActivity().finish();
            fragment.getActivity().overridePendingTransition(R.anim.activity_slide_out_stay, R.anim.activity_slide_out_from_top);
        } else {
            fragment.getActivity().finish();
            fragment.getActivity().overridePendingTransition(R.anim.activity_in_animation, R.anim.activity_out_animation);
        }
    }
}
